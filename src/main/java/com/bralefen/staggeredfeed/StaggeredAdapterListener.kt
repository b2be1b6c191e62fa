/*
 * Taps on the two-column feed's grid cells, cards and channel rows, gathered into one listener.
 * The channel row's own onItemClick is routed to onDispatchChannelClick, so an implementation
 * handles channel taps there.
 */
package com.bralefen.staggeredfeed

import android.view.View
import com.bralefen.main.home.bean.CardInfo

/**
 * Taps on the rows of the two-column feed.
 */
interface StaggeredAdapterListener : StaggeredDispatchFeedViewHolder.Listener {
    fun onItemClick(v: View, position: Int)
    fun onItemLongClick(v: View, position: Int)
    fun onNotLikeClick(v: View, position: Int)
    fun onCardClick(feed: CardInfo?, index: Int)
    fun onCardLinkClick(cardInfo: CardInfo?, position: Int, urlCard: CardInfo?, follow: Int)
    fun onDispatchChannelClick(v: View, feed: StaggeredDispatchChannelFeed, position: Int)

    override fun onItemClick(view: View, feed: StaggeredDispatchChannelFeed, position: Int) = onDispatchChannelClick(view, feed, position)
}
