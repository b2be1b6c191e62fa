package com.bralefen.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bralefen.bean.feed.LiveFeed

object ActivityJumpKt {
    /**
     * Opens a live's room from a channel's list: the list's tag and the live's position in it, where
     * it came from, and the room's extras.
     */
    @JvmStatic
    fun jumpToLive(context: Context, feed: LiveFeed, relateId: String?, tag: String?, position: Int, fromList: Boolean, from: String, page: String, extras: Bundle?) {
        val intent = ActivityJumpUtils.createWatchIntent(context, feed, from, position, tag, -1)
        extras?.let { intent.putExtras(it) }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
