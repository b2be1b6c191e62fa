package com.bralefen.feeds.grid

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.lite.R
import com.bralefen.staggeredfeed.BaseFeedItem
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView

/** Makes a grid cell over its view; the builder sets what a tap does. */
fun createFeedGridViewHolder(view: ConstraintLayout, isDispatch: Boolean, type: Int, init: FeedGridViewHolder.Builder.() -> Unit): FeedGridViewHolder =
        FeedGridViewHolder(view, isDispatch).apply { FeedGridViewHolder.Builder(this).init() }

/**
 * A grid cell of a feed: the live's picture, title, anchor, watches and place.
 */
class FeedGridViewHolder(val view: ConstraintLayout, private val isDispatch: Boolean) {
    private val image: SimpleDraweeView = view.findViewById(R.id.feed_image)
    private val title: TextView = view.findViewById(R.id.feed_title)
    private val name: TextView = view.findViewById(R.id.feed_author)
    val watchesView: TextView = view.findViewById(R.id.feed_watches)
    val locationView: TextView = view.findViewById(R.id.feed_location)
    private var onClick: ((View) -> Unit)? = null

    /** What a grid cell shows: the live, whether it sits in a channel group, and the columns. */
    data class FeedGridViewModel(val item: BaseFeedItem, val isDispatch: Boolean, val spanCount: Int)

    class Builder(private val holder: FeedGridViewHolder) {
        fun onClick(block: (View) -> Unit) {
            holder.onClick = block
        }
    }

    fun bind(model: FeedGridViewModel) {
        title.text = model.item.title
        name.text = model.item.authorName
        watchesView.text = model.item.watches.toString()
        locationView.text = model.item.location
        image.contentDescription = model.item.image
        FrescoImageLoader.getInstance().loadImage(image, model.item.image, "feed")
        view.setOnClickListener { onClick?.invoke(it) }
    }
}
