package com.bralefen.bean.feed;

/**
 * A forward of another feed (type 5); origin is null once its author deleted it.
 */
public class ForwardFeed extends BaseFocusFeed {
    public BaseFocusFeed origin;

    public ForwardFeed() {
        type = 5;
    }

    public boolean isOriginDeleted() {
        return origin == null;
    }

    @Override
    public BaseFocusFeed getRealFeed() {
        return origin;
    }

    @Override
    public boolean isForwardMultiImage() {
        return origin != null && origin.type == 3;
    }
}
