/*
 * Adds left, right and bottom spacing around linear feed items, plus top spacing on the item at
 * position 0 only.
 */
package com.bralefen.feeds.mvvm

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.feeds.FeedsAdapterUtils

class LinearFeedItemDecoration(
    private val bottom: Int,
    private val left: Int,
    private val right: Int,
    private val firstItemTop: Int = bottom
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Views whose holder is not a LinearFeedsViewHolder keep the offsets set by super.
        val viewHolder = parent.findContainingViewHolder(view)
        (viewHolder as? FeedsAdapterUtils.LinearFeedsViewHolder)?.also {
            // firstItemTop defaults to bottom, so with bottom 16 the first item gets top 16 and
            // the rest get 0.
            val top = if (it.layoutPosition == 0) firstItemTop else 0
            outRect[left, top, right] = bottom
        }
    }
}
