package com.bralefen.feeds.grid

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the one "not like" button a list shows; a touch anywhere else in the list hides it.
 */
class NotLikeTouchHandler : RecyclerView.SimpleOnItemTouchListener() {
    private var shown: View? = null

    fun show(view: View) {
        shown?.visibility = View.GONE
        shown = view
        view.visibility = View.VISIBLE
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val view = shown ?: return false
        if (e.action == MotionEvent.ACTION_DOWN && rv.findChildViewUnder(e.x, e.y)?.findFocus() != view) {
            reset(rv)
        }
        return false
    }

    fun reset(recyclerView: RecyclerView?) {
        shown?.visibility = View.GONE
        shown = null
    }
}
