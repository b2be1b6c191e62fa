/*
 * Hands each layout pass of a ConstraintLayout, with its bounds in its parent, to one listener
 * that can be replaced or cleared.
 */
package com.bralefen.proom.views

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A ConstraintLayout that reports its layout passes to a listener.
 */
class VisibleConstraintLayout(context: Context) : ConstraintLayout(context) {
    private var layoutListener: ViewLayoutListener? = null

    fun setViewLayoutListener(listener: ViewLayoutListener?) {
        layoutListener = listener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are placed first, so the listener sees the finished layout.
        super.onLayout(changed, left, top, right, bottom)
        layoutListener?.onLayoutChanged(changed, left, top, right, bottom)
    }
}
