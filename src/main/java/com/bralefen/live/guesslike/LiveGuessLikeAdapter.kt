/*
 * Adapts a list of live feeds to grid rows, with duplicate-filtered appends, highlighting of rows
 * whose relateid matches the current one, and callbacks for clicks and attach/detach. appendData
 * adds pages at the end and reports only the inserted range. setCurrentRelateId refreshes the old
 * and new highlighted rows before switching the stored id, so onBindDataViewHolder redraws them
 * with the right state. Every item maps to view type 2, so rows use HotFeedGridViewHolder, whose
 * click handlers ignore positions outside the current list.
 */
package com.bralefen.live.guesslike

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.utils.LivingLog

class LiveGuessLikeAdapter(
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context,
    val listener: Listener,
    private val viewAppearListener: ViewAppearListener,
) : ListAdapter<LiveFeed>(
    loadingClickListener,
    context
) {
    interface Listener {
        fun onItemViewClick(v: View, position: Int)
        fun onItemClick(v: View, position: Int, feed: LiveFeed)
    }

    interface ViewAppearListener {
        fun onViewAttached(position: Int)
        fun onViewDetached(position: Int)
    }

    private var currentRelateId: String? = null

    override fun appendData(offsets: List<LiveFeed>?) {
        if (offsets == null) {
            return
        }

        val start = getItems().size

        var size = 0
        // An empty list takes the page as it is, without checking the page against itself for
        // repeated ids.
        if (getItems().isEmpty()) {
            setItems(getItems() + offsets)
            size = offsets.size
        } else {
            // Only feeds whose list id is not present yet are appended.
            val toMutableList = mutableListOf<LiveFeed>()
            offsets.forEach {
                // Each feed is compared against the list as it stood before this call: with A and
                // B stored and a page of A, C, C, both C entries are appended and size becomes 2.
                if (getItems().find { next -> next.getListId().equals(it.getListId()) }==null) {
                    toMutableList.add(it)
                    size += 1
                }
            }
            setItems(getItems() + toMutableList)
        }
        // start is the old size, so with 4 items and 2 appended, rows 4 and 5 are reported as
        // inserted.
        notifyItemRangeInserted(start, size)
    }

    private fun notifyItemsByRelateId(relateId: String?) {
        getItems().forEachIndexed { index, liveFeed ->
            if (liveFeed.relateid == relateId || liveFeed.relateid == currentRelateId) {
                notifyItemChanged(index)
            }
        }
    }

    fun setCurrentRelateId(relateId: String?) {
        notifyItemsByRelateId(relateId)
        // Stored after notifying; notifyItemChanged only schedules a rebind, so the rebinding sees
        // the new id.
        currentRelateId = relateId
    }

    override fun getDataItemViewType(position: Int): Int {
        val item = getItems().get(position)
        return getHotItemType(item)
    }

    override fun onBindDataViewHolder(holder: FeedViewHolder, position: Int) {
        if (holder is HotViewHolder) {
            val item = getItems().get(position)
            // True only when the row's relateid equals the current one; a null current id also
            // matches rows whose relateid is null.
            holder.bind(item, currentRelateId == item.relateid)
        }
    }

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder: FeedViewHolder

        viewHolder = when (viewType) {
            2 -> {
                HotFeedGridViewHolder(
                    inflater.inflate(
                        HotFeedGridViewHolder.layoutId,
                        parent,
                        false
                    ),
                    { v ->
                        val position = adapterPosition
                        if (position in 0 until getItems().size) {
                            listener.onItemClick(
                                v,
                                position,
                                getItems().get(position)
                            )
                        }
                    }, {
                        val position = adapterPosition
                        if (position in 0 until getItems().size) {
                            listener.onItemViewClick(getView(), position)
                        }
                    })
            }
            else -> {
                FeedViewHolder(TextView(parent.context))
            }
        }
        return viewHolder
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The position can be RecyclerView.NO_POSITION (-1) when the holder has no current adapter
        // position, and it is passed on unfiltered.
        viewAppearListener.onViewAttached(holder.adapterPosition)
        LivingLog.log("LiveGuessLikeAdapter", "onViewAttachedToWindow ${holder.adapterPosition}")
    }

    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        viewAppearListener.onViewDetached(holder.adapterPosition)
        LivingLog.log("LiveGuessLikeAdapter", "onViewDetachedFromWindow ${holder.adapterPosition}")
    }

    override fun onViewRecycled(holder: FeedViewHolder) {
        super.onViewRecycled(holder)
        if (holder is HotFeedGridViewHolder) {
            holder.recycle()
        }
    }

    fun getHotItemType(hotItem: LiveFeed): Int {
        return 2
    }

    fun getData(): List<LiveFeed> {
        return getItems()
    }
}
