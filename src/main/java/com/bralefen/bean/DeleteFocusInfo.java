package com.bralefen.bean;

import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * Posted on the event bus once a feed is deleted, so that the lists showing it drop it.
 */
public class DeleteFocusInfo {
    private final BaseFocusFeed feed;

    public DeleteFocusInfo(BaseFocusFeed feed) {
        this.feed = feed;
    }

    public BaseFocusFeed getFeed() {
        return feed;
    }
}
