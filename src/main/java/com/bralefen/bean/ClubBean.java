package com.bralefen.bean;

import java.io.Serializable;

/** The fans club a user is in, with the level and the VIP seat held there. */
public class ClubBean implements Serializable {
    public String club_id;
    public String club_name;
    public int member_level;
    public boolean vip_user;
    public String vip_name;
    public int vip_position;
}
