/*
 * Keeps at most one "not like" button visible in a list and hides it when a touch starts outside
 * it, without ever taking the touch away from the list.
 */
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
        if (e.action == MotionEvent.ACTION_DOWN && !isUnder(rv, view, e)) {
            reset(rv)
        }
        return false
    }

    /**
     * Moves the touch from list to button coordinates through their screen positions: a list at
     * (0,200), a button at (100,500) and a touch at (150,320) give (50,20), which is inside if the
     * button is wider than 50 and taller than 20.
     */
    private fun isUnder(rv: RecyclerView, view: View, e: MotionEvent): Boolean {
        val rvLoc = IntArray(2).also { rv.getLocationOnScreen(it) }
        val viewLoc = IntArray(2).also { view.getLocationOnScreen(it) }
        val x = e.x + rvLoc[0] - viewLoc[0]
        val y = e.y + rvLoc[1] - viewLoc[1]
        return x >= 0 && y >= 0 && x < view.width && y < view.height
    }

    fun reset(recyclerView: RecyclerView?) {
        shown?.visibility = View.GONE
        shown = null
    }
}
