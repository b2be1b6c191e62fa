package com.bralefen.feeds;

import android.view.View;

import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * Taps on a row of a linear feed.
 */
public interface LinearFeedListener {
    void onFeedClick(BaseFocusFeed feed, View view);

    void onVideoClick(BaseFocusFeed feed, View coverView, int position);

    void onMoreClick(BaseFocusFeed feed, View view);

    void onCommentClick(BaseFocusFeed feed, View view, int position);
}
