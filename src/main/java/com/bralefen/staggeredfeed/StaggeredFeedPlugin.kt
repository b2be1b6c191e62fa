/*
 * Hooks a plugin can use to follow the feed list: layout completed, scrolling, adapter data
 * changes and a live being shown. Every method has an empty default body, so a plugin overrides
 * only the hooks it needs. The data-change hooks have the same signatures as RecyclerView's
 * adapter data observer callbacks.
 */
package com.bralefen.staggeredfeed

import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.LiveFeed

/**
 * Something that follows the feed list: its layout, scrolling, data changes and shown lives.
 */
interface StaggeredFeedPlugin {
    fun onLayoutCompleted(state: RecyclerView.State) {}
    fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
    fun onChanged() {}
    fun onItemRangeChanged(positionStart: Int, itemCount: Int) {}
    fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {}
    fun onItemRangeInserted(positionStart: Int, itemCount: Int) {}
    fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {}
    fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {}
    fun onLiveFeedShow(feed: LiveFeed) {}
}
