package com.bralefen.main.feed.linear;

import android.view.View;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.utils.ActivityJumpUtils;

/**
 * Taps on a linear feed's rows: a feed or video opens its room or page, a comment tap the same
 * page. page names the list, fromTag where what is opened came from, shareFrom the source of a
 * share.
 */
public class LinearFeedListenerImpl implements LinearFeedListener {
    protected final String page;
    protected final String fromTag;
    protected final String shareFrom;

    public LinearFeedListenerImpl(String page, String fromTag, String shareFrom) {
        this.page = page;
        this.fromTag = fromTag;
        this.shareFrom = shareFrom;
    }

    @Override
    public void onFeedClick(BaseFocusFeed feed, View view) {
        ActivityJumpUtils.jumpFocuse(feed.getRealFeed(), view.getContext(), fromTag, page, -1, page);
    }

    @Override
    public void onVideoClick(BaseFocusFeed feed, View coverView, int position) {
        ActivityJumpUtils.jumpFocuse(feed.getRealFeed(), coverView.getContext(), fromTag, page, position, page);
    }

    @Override
    public void onMoreClick(BaseFocusFeed feed, View view) {
    }

    /** A long press on a row; true when it was taken. */
    public boolean onFeedLongClick(BaseFocusFeed feed, View view) {
        return false;
    }

    @Override
    public void onCommentClick(BaseFocusFeed feed, View view, int position) {
        onFeedClick(feed, view);
    }
}
