package com.bralefen.me.nobilitysetting;

/**
 * An anchor the user sent gifts to, the user's contribution there, and whether the user hides
 * from that anchor's gift ranking.
 */
public class RankInfoBean {
    public String uid;
    public String nickname;
    public String avatar;
    public long score;
    public boolean is_hide;
}
