/*
 * Wraps a dispatch channel feed as a parcelable staggered-feed entry and lazily pulls out its live
 * entries. The first five live entries become grid display items. Grid position i therefore
 * matches index i of dispatchLives, which is what getLives reads.
 */
package com.bralefen.staggeredfeed

import android.os.Parcelable
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.dispatch.recyclers.DispatchItem
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StaggeredDispatchChannelFeed(val dcf: DispatchChannelFeed) : StaggeredFeedItem(), Parcelable {
    val dispatchItems: List<DispatchItem> by lazy {
        dispatchLives.asSequence().map { toBaseFeedItem(it) }
            .map { toFeedGridViewModel(it, isDispatch = true, spanCount = 2) }
            .map { DispatchItem.DispatchFeed(it) }
            .take(MAX_DISPLAY_FEED)
            .toList()
    }

    val dispatchLives: List<LiveFeed> by lazy {
        dcf.topicFeeds.filterIsInstance<LiveFeed>()
    }

    fun getLives(position: Int): LiveFeed? {
        // A negative or out-of-range position gives null instead of throwing.
        return if (position >= 0 && dispatchLives.size > position) {
            dispatchLives[position]
        } else {
            null
        }
    }

    companion object {
        const val MAX_DISPLAY_FEED = 5
    }
}
