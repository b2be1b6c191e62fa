package com.bralefen.live.guesslike

import android.view.View
import android.widget.TextView
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.lite.R
import com.bralefen.main.feed.FeedViewHolder

/**
 * A cell of a grid of lives, marked when it is the room being watched.
 */
abstract class HotViewHolder(view: View) : FeedViewHolder(view) {
    abstract fun bind(item: LiveFeed, current: Boolean)
}

/**
 * A live's cover card: a tap on the card and one on its anchor's name each go to their handler.
 */
class HotFeedGridViewHolder(
    view: View,
    private val onCardClick: HotFeedGridViewHolder.(View) -> Unit,
    private val onNameClick: HotFeedGridViewHolder.() -> Unit,
) : HotViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.feed_title)
    private val name: TextView = view.findViewById(R.id.feed_author)
    private val watches: TextView = view.findViewById(R.id.feed_watches)
    private val location: TextView = view.findViewById(R.id.feed_location)

    init {
        view.findViewById<View>(R.id.feed_not_like).visibility = View.GONE
    }

    fun getView(): View = itemView

    override fun bind(item: LiveFeed, current: Boolean) {
        title.text = item.title
        name.text = item.author?.nickname
        watches.text = item.watches.toString()
        location.text = item.location
        itemView.contentDescription = item.image
        itemView.isSelected = current
        itemView.alpha = if (current) 0.5f else 1f
        itemView.setOnClickListener { onCardClick(it) }
        name.setOnClickListener { onNameClick() }
    }

    fun recycle() {
        itemView.setOnClickListener(null)
        name.setOnClickListener(null)
    }

    companion object {
        val layoutId = R.layout.staggered_feed_item
    }
}
