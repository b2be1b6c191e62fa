package com.bralefen.main

import android.content.Context
import com.bralefen.detail.DispatchChannelInfo
import com.bralefen.live.WatchesPagerManager
import com.bralefen.utils.ActivityJumpUtils

/**
 * Opens the room of the live tapped in a channel's list, the channel's lives paged under its tag
 * and the channel handed to the room. Nothing happens for the room the list is shown in, or for a
 * live the list no longer holds.
 */
@JvmName("e")
fun openDispatchChannelLive(context: Context, info: DispatchChannelInfo) {
    if (info.relateId == null || info.relateId == info.fromLiveId) {
        return
    }
    val live = info.dispatchFeeds.firstOrNull { it.relateid == info.relateId } ?: return
    WatchesPagerManager.getInstance().putFeeds(info.tag, info.dispatchFeeds)
    val intent = ActivityJumpUtils.createWatchIntent(context, live, info.from, info.position, info.tag, -1)
    intent.putExtra("key_is_dispatch_channel", info)
    context.startActivity(intent)
}
