/*
 * Holds a dispatch channel grid cell. Binding stores the feed and passes its view model to an
 * inner channel holder built over the content container. The inner holder's click and show
 * callbacks read the most recently bound feed. A shown position is resolved through getLives and
 * forwarded to onSubFeedShow.
 */
package com.bralefen.staggeredfeed

import android.view.View
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.dispatch.createDispatchChannelFeedViewHolder

class StaggeredDispatchFeedViewHolder(
    view: View,
    listener: Listener,
    onSubFeedShow: (LiveFeed) -> Unit
) : AbstractStaggeredViewHolder(view) {
    private var feed: StaggeredDispatchChannelFeed? = null
    private val channelHolder = createDispatchChannelFeedViewHolder(
            view.findViewById(R.id.content_container)) {
        onDispatchFeedClick { view, model, pos ->
            getFeed()?.let {
                // The clicked model is ignored, and the listener receives the whole feed with the
                // position.
                listener.onItemClick(view, it, pos)
            }
        }
        onDispatchFeedShow { position, _ ->
            getFeed()?.let { feed ->
                feed.getLives(position)?.let {
                    onSubFeedShow(it)
                }
            }
        }
    }

    fun bind(dcf: StaggeredDispatchChannelFeed) {
        feed = dcf
        channelHolder.bind(toViewHolderModel(dcf))
    }

    fun getFeed(): StaggeredDispatchChannelFeed? = feed

    override fun recycle() {}

    interface Listener {
        fun onItemClick(view: View, feed: StaggeredDispatchChannelFeed, position: Int)
    }

    companion object {
        val layoutId = R.layout.staggered_dispatch_feed
    }

}
