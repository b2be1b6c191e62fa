/*
 * Holds one nearby user with a live id, distance, online state and feeds, and derives from the
 * feeds a fixed-length strip of preview entries. renderFeeds is built lazily from
 * extractRenderFeeds on first access, and showMoments reports whether that strip exists.
 */
package com.bralefen.main.nearby.people

import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.VideoFeed

data class NearbyPeopleEntity(
    val user: AuchorBean,
    val liveid: Int,
    val distance: String? = null,
    val online_text: String?,
    val online_status: Int,
    val feeds: List<BaseFocusFeed>?
) {
    /**
     * Computed once with no synchronization, so the first read should not race between threads.
     */
    val renderFeeds: List<RenderFeeds>? by lazy(LazyThreadSafetyMode.NONE) {
        extractRenderFeeds()
    }

    /**
     * Each image of an ImageFeed yields one entry with its index, each VideoFeed one entry, and
     * other feed types none. An image feed with 2 images plus a video gives 3 entries and a strip;
     * a single 2-image feed gives null.
     */
    private fun extractRenderFeeds(): List<RenderFeeds>? {
        val renderFeeds = mutableListOf<RenderFeeds>()
        feeds?.forEach { feed ->
            when (feed) {
                is ImageFeed -> {
                    feed.images.forEachIndexed { index, _ ->
                        renderFeeds.add(RenderFeeds(feed, index))
                    }
                }
                is VideoFeed -> {
                    renderFeeds.add(RenderFeeds(feed))
                }
            }
        }
        return if (renderFeeds.size >= DESIRED_FEED_LENGTH)
            renderFeeds.subList(0, DESIRED_FEED_LENGTH)
        else
            null
    }

    fun isOnline(): Boolean {
        return online_status == ON_LINE
    }

    fun showMoments(): Boolean {
        // True exactly when renderFeeds is non-null, since it is either null or 3 long.
        return renderFeeds?.size == DESIRED_FEED_LENGTH
    }

    companion object {
        const val DESIRED_FEED_LENGTH = 3
        const val NO_LIVE = 0
        const val ON_LINE = 1
        const val OFF_LINE = 0
    }
}
