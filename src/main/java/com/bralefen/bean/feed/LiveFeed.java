package com.bralefen.bean.feed;

/**
 * A live of a feed list; living is false once the anchor has stopped.
 */
public class LiveFeed extends BaseFeed {
    public boolean living;
    /** The stream of the live. */
    private String sn;

    public LiveFeed() {
        type = 1;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getLiveId() {
        return relateid;
    }
}
