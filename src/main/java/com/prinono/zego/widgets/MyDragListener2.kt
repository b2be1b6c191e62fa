package com.prinono.zego.widgets

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Lets the user drag a view about its parent with one finger while dragging is enabled; a touch
 * that doesn't move stays a click.
 */
@SuppressLint("ClickableViewAccessibility")
class MyDragListener2(private val view: View) : View.OnTouchListener {
    private var dragEnabled = false
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    init {
        view.setOnTouchListener(this)
    }

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!dragEnabled) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX - v.x
                downY = event.rawY - v.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                dragging = true
                v.x = event.rawX - downX
                v.y = event.rawY - downY
            }
            MotionEvent.ACTION_UP -> if (!dragging) v.performClick()
        }
        return true
    }
}
