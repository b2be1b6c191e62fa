package com.bralefen.main.nearby

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.utils.DisplayUtils

/** A thin gap between the cells of the nearby grid's live rows (spanCount a row); full rows keep none. */
class NearbySinglePageDividerDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {
    private val gap = DisplayUtils.dip2px(2f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        if (params.spanSize == spanCount) {
            return
        }
        outRect.set(if (params.spanIndex == 0) 0 else gap / 2, 0, if (params.spanIndex == spanCount - 1) 0 else gap / 2, gap)
    }
}
