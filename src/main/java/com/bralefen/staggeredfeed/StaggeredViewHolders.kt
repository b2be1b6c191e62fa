/*
 * View holders for each row kind of the two-column feed. Each bind fills one kind of
 * StaggeredFeedItem and reports taps to a StaggeredAdapterListener. Positions are read through
 * bindingAdapterPosition when the tap happens, not when the row is bound. recycle drops listeners
 * or added child views so a reused holder keeps nothing of its last row. Card and section-title
 * rows call fullSpan, which spans both columns only when the layout params come from a
 * StaggeredGridLayoutManager and does nothing otherwise.
 */
package com.bralefen.staggeredfeed

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralefen.feed.stagged.StaggeredActivityView
import com.bralefen.feed.stagged.StaggeredSectionTitleView
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView

fun toFeedGridViewModel(item: BaseFeedItem, isDispatch: Boolean, spanCount: Int) =
        FeedGridViewHolder.FeedGridViewModel(item, isDispatch, spanCount)

/** A feed row that lets go of what it holds when recycled. */
abstract class AbstractStaggeredViewHolder(view: View) : FeedViewHolder(view) {
    // Each subclass clears here whatever its bind attached.
    abstract fun recycle()

    /** Rows that are not one cell take the width of both columns. */
    protected fun fullSpan() {
        (itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
    }
}

/** The banner cards, one line each. */
class CardViewHolder(view: View) : AbstractStaggeredViewHolder(view) {
    /**
     * The root view must be a LinearLayout; any other type throws ClassCastException when the
     * holder is built.
     */
    private val container = view as android.widget.LinearLayout

    fun bind(cards: Cards, listener: StaggeredAdapterListener) {
        fullSpan()
        // Old lines are removed first, so binding three cards twice still leaves three TextViews.
        container.removeAllViews()
        cards.cards.forEachIndexed { index, card ->
            container.addView(TextView(container.context).apply {
                text = card.title
                // index is the card's place in the cards list, not the adapter position.
                setOnClickListener { listener.onCardClick(card, index) }
            })
        }
    }

    override fun recycle() = container.removeAllViews()

    companion object {
        val layoutId = R.layout.staggered_cards
    }
}

/** A live as a grid cell: picture, title, anchor, and the "not like" button. */
open class StaggeredFeedViewHolder(view: ConstraintLayout) : AbstractStaggeredViewHolder(view) {
    private val image: SimpleDraweeView = view.findViewById(R.id.feed_image)
    private val title: TextView = view.findViewById(R.id.feed_title)
    private val name: TextView = view.findViewById(R.id.feed_author)
    private val watches: TextView = view.findViewById(R.id.feed_watches)
    private val location: TextView = view.findViewById(R.id.feed_location)
    private val notLike: View = view.findViewById(R.id.feed_not_like)

    /**
     * showBottomTitle hides the location even when the config shows it. Example:
     * DEFAULE_SHOWCONFIG with showBottomTitle true leaves location GONE and watches VISIBLE.
     */
    fun bind(item: BaseFeedItem, listener: StaggeredAdapterListener, showConfig: ShowConfig, showBottomTitle: Boolean = false) {
        title.text = item.title
        name.text = item.authorName
        watches.text = item.watches.toString()
        watches.visibility = if (showConfig.showWatches) View.VISIBLE else View.GONE
        location.text = item.location
        location.visibility = if (showConfig.showLocation && !showBottomTitle) View.VISIBLE else View.GONE
        // The image URL is also set as the view's content description.
        image.contentDescription = item.image
        FrescoImageLoader.getInstance().loadImage(image, item.image, "feed")
        // Read at tap time, the position follows any moves since binding, and it can be
        // RecyclerView.NO_POSITION for a holder no longer bound.
        itemView.setOnClickListener { listener.onItemClick(it, bindingAdapterPosition) }
        itemView.setOnLongClickListener {
            listener.onItemLongClick(it, bindingAdapterPosition)
            // Returning true consumes the long press, so no click follows it.
            true
        }
        notLike.setOnClickListener { listener.onNotLikeClick(it, bindingAdapterPosition) }
    }

    /**
     * Clears all three listeners that bind set, so a recycled cell holds no reference to the old
     * listener.
     */
    override fun recycle() {
        itemView.setOnClickListener(null)
        itemView.setOnLongClickListener(null)
        notLike.setOnClickListener(null)
    }

    companion object {
        val layoutId = R.layout.staggered_feed_item
    }
}

/** A grid cell with its title below the picture. */
class StaggeredFeedWithTitleViewHolder(view: ConstraintLayout) : StaggeredFeedViewHolder(view) {
    /**
     * Same as the parent's bind with showBottomTitle set to true.
     */
    fun bind(item: BaseFeedItem, listener: StaggeredAdapterListener, showConfig: ShowConfig) = bind(item, listener, showConfig, true)

    companion object {
        // Uses the parent's layout; only the bind flag differs.
        val layoutId = R.layout.staggered_feed_item
    }
}

/**
 * An activity row takes one column and reports taps through onItemClick; its image URL is stored
 * only as the content description.
 */
class StaggeredActivityViewHolder(private val view: StaggeredActivityView) : AbstractStaggeredViewHolder(view) {
    fun bind(item: ActivityItem, listener: StaggeredAdapterListener) {
        view.contentDescription = item.image
        view.setOnClickListener { listener.onItemClick(it, bindingAdapterPosition) }
    }

    override fun recycle() = view.setOnClickListener(null)
}

/**
 * A section title spans both columns and sets no listeners, so recycle has nothing to clear.
 */
class StaggeredSectionTitleViewHolder(private val view: StaggeredSectionTitleView) : AbstractStaggeredViewHolder(view) {
    fun bind(item: SectionTitle, showDivider: Boolean) {
        fullSpan()
        view.show(item.title, showDivider)
    }

    override fun recycle() {}
}
