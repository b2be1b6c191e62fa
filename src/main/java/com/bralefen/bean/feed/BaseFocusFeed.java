package com.bralefen.bean.feed;

import android.text.TextUtils;

/**
 * A feed of the follow list.
 */
public class BaseFocusFeed extends BaseFeed {
    /** The statistics dot the server gives the feed, reported when it shows. */
    public String tjdot;
    /** A feed made on this device and shown before the server lists it. */
    public boolean local;

    @Override
    public BaseFocusFeed getRealFeed() {
        return this;
    }

    /** Whether the user of uid published the feed. */
    public boolean isHis(String uid) {
        return !TextUtils.isEmpty(uid) && TextUtils.equals(uid, getAuthorId());
    }

    /** A forward of a feed with several images. */
    public boolean isForwardMultiImage() {
        return false;
    }
}
