package com.bralefen.bean.feed;

/**
 * A live of a feed list; living is false once the anchor has stopped.
 */
public class LiveFeed extends BaseFeed {
    public boolean living;

    public LiveFeed() {
        type = 1;
    }

    public String getLiveId() {
        return relateid;
    }
}
