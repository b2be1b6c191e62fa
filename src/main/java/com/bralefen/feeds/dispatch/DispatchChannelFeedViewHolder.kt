package com.bralefen.feeds.dispatch

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.feeds.dispatch.recyclers.DispatchItem
import com.bralefen.feeds.grid.FeedGridViewHolder

/** A channel group as shown: its title and its lives. */
data class DispatchChannelViewHolderModel(val title: String, val items: List<DispatchItem>)

/**
 * Shows a channel group in a container: the title, then one line a live; taps and shown lives
 * go to the callbacks set in the builder.
 */
class DispatchChannelFeedViewHolder(private val container: ViewGroup) {
    internal var onClick: ((View, FeedGridViewHolder.FeedGridViewModel, Int) -> Unit)? = null
    internal var onShow: ((Int, FeedGridViewHolder.FeedGridViewModel) -> Unit)? = null

    fun onDispatchFeedClick(block: (View, FeedGridViewHolder.FeedGridViewModel, Int) -> Unit) {
        onClick = block
    }

    fun onDispatchFeedShow(block: (Int, FeedGridViewHolder.FeedGridViewModel) -> Unit) {
        onShow = block
    }

    fun bind(model: DispatchChannelViewHolderModel) {
        container.removeAllViews()
        container.addView(TextView(container.context).apply { text = model.title })
        model.items.forEachIndexed { index, item ->
            val feed = (item as DispatchItem.DispatchFeed).model
            container.addView(TextView(container.context).apply {
                text = feed.item.title
                setOnClickListener { onClick?.invoke(it, feed, index) }
            })
            onShow?.invoke(index, feed)
        }
    }
}

fun createDispatchChannelFeedViewHolder(container: ViewGroup, init: DispatchChannelFeedViewHolder.() -> Unit) =
        DispatchChannelFeedViewHolder(container).apply(init)
