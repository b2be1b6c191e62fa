package com.bralefen.feeds;

import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * A row of a linear feed that shows one feed: bound with the feed, its saved state and the
 * list's show config at an adapter position.
 */
public interface FocusFeedUpdateInterface {
    void updateFeed(BaseFocusFeed feed, LinearFeedState state, LinearShowConfig config, int position);

    /** The feed shown now. */
    BaseFocusFeed getFeed();
}
