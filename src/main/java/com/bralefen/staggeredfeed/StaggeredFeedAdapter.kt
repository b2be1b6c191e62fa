/*
 * Turns a list of staggered feed items into recycler rows. Each item's subtype picks one of six
 * view types, the view type picks the holder that is created, and binding pairs holder and item by
 * type. The items list changes by appending with duplicates dropped, by full replacement, or
 * silently, and only some of these paths notify the adapter. Grid cells report shown sub-feeds
 * through onLiveFeedShow.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feed.stagged.StaggeredActivityView
import com.bralefen.feed.stagged.StaggeredSectionTitleView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

/** A grid cell's watch count shows as the config says. */
fun showWatches(view: View, showConfig: ShowConfig) {
    view.visibility = if (showConfig.showWatches) View.VISIBLE else View.GONE
}

/** A grid cell's place shows as the config says. */
fun showLocation(view: View, showConfig: ShowConfig) {
    view.visibility = if (showConfig.showLocation) View.VISIBLE else View.GONE
}

open class StaggeredFeedAdapter(private val listener: StaggeredAdapterListener,
                           loadingClickListener: AdapterLoadingView.Listener,
                           context: Context, private val showConfig: ShowConfig,
                           private val showBottomTitle: Boolean) :
    PluginedAdapter<List<StaggeredFeedItem>, List<StaggeredFeedItem>>(loadingClickListener, context) {

    /**
     * These are row view type ids: getItemType maps items onto them and onCreateDataViewHolder
     * maps them back to holders.
     */
    companion object {
        private const val CARDS = 1
        private const val FEED = 2
        private const val FEED_WITH_TITLE = 3
        private const val ACTIVITY = 4
        private const val SECTION_TITLE = 5
        private const val GRID_FEED = 6
    }

    private var items: List<StaggeredFeedItem> = ArrayList()

    /**
     * The when has no else branch, so any new StaggeredFeedItem subtype needs a case here. A
     * BaseFeedItem with useBottomTitle gets the titled layout.
     */
    fun getItemType(item: StaggeredFeedItem) = when (item) {
        is Cards -> CARDS
        is BaseFeedItem -> if (item.useBottomTitle) FEED_WITH_TITLE else FEED
        is ActivityItem -> ACTIVITY
        is SectionTitle -> SECTION_TITLE
        is StaggeredDispatchChannelFeed -> GRID_FEED
    }


    override fun onViewRecycled(holder: FeedViewHolder) {
        super.onViewRecycled(holder)
        if (holder is AbstractStaggeredViewHolder) {
            holder.recycle()
        }
    }

    override fun appendItems(list: List<StaggeredFeedItem>?) {
        list?.let {
            val oldSize = items.size
            // distinct keeps the first of any equal items. For example, 3 items plus 2 appended
            // ones, one of which equals an existing item, gives 4 items, so one row is announced
            // inserted at 3.
            items = (items + it).distinct()
            val delta = items.size - oldSize
            // Nothing is notified when every appended item was already present.
            if (delta > 0) {
                notifyItemRangeInserted(oldSize, delta)
            }
        }
    }

    override fun replaceItems(list: List<StaggeredFeedItem>?) {
        list?.let {
            // The incoming list is copied, and a null list leaves everything unchanged.
            items = ArrayList(it)
            notifyDataSetChanged()
        }
    }


    fun replaceFeedList(feedList: List<StaggeredFeedItem>, canLoadMore: Boolean, isError: Boolean) {
        // Unlike replaceItems, this stores the list as given and sets the base adapter's load-more
        // and error flags before a full refresh.
        this.items = feedList
        this.canLoadMore = canLoadMore
        this.isError = isError
        notifyDataSetChanged()
    }

    fun setItemsWithoutNotify(feedList: List<StaggeredFeedItem>) {
        // There is no notify call here, so the caller must tell the adapter about the change
        // itself.
        this.items = feedList
    }

    override fun getDataItemCount(): Int = items.size

    fun getItemPosition(item: StaggeredFeedItem) = items.indexOf(item)

    override fun getDataItemViewType(position: Int): Int = getItemType(items[position])

    override fun onBindDataViewHolder(holder: FeedViewHolder?, position: Int) {
        val item = items[position]
        // A holder paired with an item of a different type is left unbound.
        when {
            holder is CardViewHolder && item is Cards -> {
                holder.bind(item, listener)
            }
            holder is StaggeredFeedViewHolder && item is BaseFeedItem -> {
                holder.bind(item, listener, showConfig, showBottomTitle)
            }
            holder is StaggeredFeedWithTitleViewHolder && item is BaseFeedItem -> {
                holder.bind(item, listener, showConfig)
            }
            holder is StaggeredActivityViewHolder && item is ActivityItem -> {
                holder.bind(item, listener)
            }
            holder is StaggeredSectionTitleViewHolder && item is SectionTitle -> {
                val prev = position - 1
                // A section title gets a divider only when the row before it is a cards row. At
                // position 0 there is no previous row, so there is no divider.
                val showDivider = if (prev >= 0 && items.size > prev) {
                    getItemViewType(prev) == CARDS
                } else {
                    false
                }
                holder.bind(item, showDivider)
            }
            holder is StaggeredDispatchFeedViewHolder && item is StaggeredDispatchChannelFeed -> {
                holder.bind(item)
            }
        }
    }

    override fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(mContext)
        return when (viewType) {
            CARDS -> {
                CardViewHolder(inflater.inflate(CardViewHolder.layoutId, parent, false))
            }
            FEED -> {
                StaggeredFeedViewHolder(inflater.inflate(StaggeredFeedViewHolder.layoutId, parent, false)
                        as ConstraintLayout)
            }
            FEED_WITH_TITLE -> {
                StaggeredFeedWithTitleViewHolder(inflater.inflate(StaggeredFeedWithTitleViewHolder.layoutId,
                        parent, false) as ConstraintLayout)
            }
            ACTIVITY -> {
                StaggeredActivityViewHolder(StaggeredActivityView(mContext))
            }
            SECTION_TITLE -> {
                StaggeredSectionTitleViewHolder(StaggeredSectionTitleView(mContext))
            }
            GRID_FEED -> {
                StaggeredDispatchFeedViewHolder.layoutId.let {
                    // Inside the lambda, it is the shown LiveFeed rather than the layout id, and
                    // it is forwarded to onLiveFeedShow.
                    StaggeredDispatchFeedViewHolder(inflater.inflate(it, parent, false), listener) { onLiveFeedShow(it) }
                }
            }
            else -> {
                // Unknown view types get an empty placeholder view.
                FeedViewHolder(View(mContext))
            }
        }
    }
}
