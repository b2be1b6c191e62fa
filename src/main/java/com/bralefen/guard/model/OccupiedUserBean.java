package com.bralefen.guard.model;

/**
 * A row of the expedition list: a user guarding in a live room until expireTime (server seconds),
 * or a header or placeholder row; type tells which.
 */
public class OccupiedUserBean {
    public int type;
    public String uid;
    public String nickname;
    public String avatar;
    public String author;
    public long expireTime;
    public long localExpireTime;

    public OccupiedUserBean() {
    }

    public OccupiedUserBean(int type) {
        this.type = type;
    }
}
