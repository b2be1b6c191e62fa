package com.bralefen.bean.feed;

import java.io.Serializable;

/**
 * The party room a live belongs to: its id and name, the live shown in it, and the pictures its
 * owner set.
 */
public class PRoomBean implements Serializable {
    public String prid;
    public String prname;
    public String liveid;
    public String cover;
    public String avatar;
    public String background;
}
