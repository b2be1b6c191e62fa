package com.bralefen.bean.feed;

/**
 * The replay of an ended live (type 2); status 0 while it is still being made.
 */
public class ReplayFeed extends BaseFocusFeed {
    public int status = 1;
    public long praises;
    /** Its length in seconds. */
    public long duration;

    public ReplayFeed() {
        type = 2;
    }

    public boolean isReplayPreparing() {
        return status == 0;
    }
}
