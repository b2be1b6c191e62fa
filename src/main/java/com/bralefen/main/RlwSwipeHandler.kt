/*
 * Swipe trigger that keeps the target view's parent from intercepting touches while a pull moves,
 * then lifts that request on release, reset or completion. Because the parent is read on each
 * callback, the view must stay attached to a parent.
 */
package com.bralefen.main

import android.view.View

import com.aspsine.swipetoloadlayout.SwipeTrigger

class RlwSwipeHandler : SwipeTrigger {

    private val targetView: View

    constructor(targetView: View) {
        this.targetView = targetView
    }

    override fun onPrepare() {
    }

    override fun onReset() {
        targetView.parent.requestDisallowInterceptTouchEvent(false)
    }

    override fun onComplete() {
        targetView.parent.requestDisallowInterceptTouchEvent(false)
    }

    override fun onMove(offset: Int, complete: Boolean, automatic: Boolean) {
        targetView.parent.requestDisallowInterceptTouchEvent(true)
    }

    override fun onRelease() {
        targetView.parent.requestDisallowInterceptTouchEvent(false)
    }
}
