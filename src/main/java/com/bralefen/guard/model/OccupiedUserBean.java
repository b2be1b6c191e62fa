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
    /** The anchor's level, live room (empty or "0": not live) and heat. */
    public int level;
    public String liveId;
    public long currentHeat;
    public long expireTime;
    public long localExpireTime;

    public OccupiedUserBean() {
    }

    public OccupiedUserBean(int type) {
        this.type = type;
    }
}
