package com.bralefen.feeds.dispatch.recyclers

import com.bralefen.feeds.grid.FeedGridViewHolder

/**
 * An entry of a channel group.
 */
sealed class DispatchItem {
    data class DispatchFeed(val model: FeedGridViewHolder.FeedGridViewModel) : DispatchItem()
}
