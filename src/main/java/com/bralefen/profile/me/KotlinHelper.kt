package com.bralefen.profile.me

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.utils.ActivityJumpUtils

object KotlinHelper {
    /** Opens the page of a forwarded feed (a live's room, any other feed's page). */
    @JvmStatic
    fun forwardFeed(feed: BaseFeed, context: Context, from: String, tag: String, position: Int, page: String) {
        ActivityJumpUtils.jumpFocuse(feed, context, from, tag, position, page)
    }

    /** Opens a feed of a channel's list, as forwardFeed does. */
    @JvmStatic
    fun jumpToFeed(feed: BaseFeed, context: Context, from: String, tag: String, position: Int, page: String) = forwardFeed(feed, context, from, tag, position, page)
}
