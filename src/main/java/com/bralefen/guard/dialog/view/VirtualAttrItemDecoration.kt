/*
 * Adds topSpacing pixels above every list item except the first, so gaps appear only between
 * items.
 */
package com.bralefen.guard.dialog.view

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

class VirtualAttrItemDecoration(private val topSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        if (position != 0) {
            outRect.top = topSpacing
        }
    }
}
