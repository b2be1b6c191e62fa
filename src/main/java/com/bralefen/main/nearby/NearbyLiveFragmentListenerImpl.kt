package com.bralefen.main.nearby

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.live.WatchesPagerManager
import com.bralefen.utils.ActivityJumpUtils

/** A live tapped in the nearby grid opens its room, the grid's lives to swipe through. */
class NearbyLiveFragmentListenerImpl(private val context: Context?) {
    fun onLiveClick(feed: BaseFeed?, feeds: MutableList<BaseFeed>?, position: Int) {
        val live = feed as? LiveFeed ?: return
        val ctx = context ?: return
        WatchesPagerManager.getInstance().putFeeds("nearby_live", feeds)
        ctx.startActivity(ActivityJumpUtils.createWatchIntent(ctx, live, "nearby", position, "nearby_live", -1))
    }
}
