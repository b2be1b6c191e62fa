package com.bralefen.feeds.grid

import com.bralefen.staggeredfeed.BaseFeedItem

/**
 * A grid cell of a feed.
 */
class FeedGridViewHolder {
    /** What a grid cell shows: the live, whether it sits in a channel group, and the columns. */
    data class FeedGridViewModel(val item: BaseFeedItem, val isDispatch: Boolean, val spanCount: Int)
}
