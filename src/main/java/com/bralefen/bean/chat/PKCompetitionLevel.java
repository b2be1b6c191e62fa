package com.bralefen.bean.chat;

import java.util.List;

/**
 * An anchor's PK competition rank: its name and icon, the stars won of the rank's stars, and the
 * messages that scroll beside the badge.
 */
public class PKCompetitionLevel {
    public String name;
    public String icon;
    public int star;
    public int max_star;
    public List<String> scrollPlay;
}
