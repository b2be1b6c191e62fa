package com.prinono.zego.lianmaipk.bean;

/**
 * A row of the PK award list: the user and what they won.
 */
public class PKAwardItem {
    public String uid;
    public String nickname;
    public String avatar;
    public long score;

    /** What tells two rows apart: the user. */
    public String getKey() {
        return uid;
    }
}
