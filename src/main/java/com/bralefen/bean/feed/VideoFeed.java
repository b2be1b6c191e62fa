package com.bralefen.bean.feed;

/**
 * A short video (type 4); video is its file.
 */
public class VideoFeed extends BaseFocusFeed {
    public String video;

    public VideoFeed() {
        type = 4;
    }
}
