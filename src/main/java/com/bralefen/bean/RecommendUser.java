package com.bralefen.bean;

import java.io.Serializable;

/**
 * A user the follow feed recommends: the user, and the party room (prid) when the recommend is a
 * room. Posted on the event bus with collect set once a room is collected.
 */
public class RecommendUser implements Serializable {
    public AuchorBean author;
    public String reason;
    private String prid;
    private boolean collect;
    private boolean followed;

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
