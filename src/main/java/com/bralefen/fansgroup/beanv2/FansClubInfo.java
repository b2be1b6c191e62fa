package com.bralefen.fansgroup.beanv2;

/**
 * A fans group's name and description, as its card and pages show them.
 */
public class FansClubInfo {
    public String club_id;
    public String club_name;
    public String club_description;
}
