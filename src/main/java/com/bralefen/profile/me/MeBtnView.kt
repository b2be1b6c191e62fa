package com.bralefen.profile.me

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A button of the "me" page (messages, tasks) with a badge in its corner: a number (unread
 * messages, tasks to do) or a plain red dot.
 */
class MeBtnView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val badge = TextView(context)
    private var badgeType = 0

    init {
        badge.setTextColor(Color.WHITE)
        badge.textSize = 10f
        badge.gravity = Gravity.CENTER
        badge.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 100f
            setColor(Color.RED)
        }
        badge.visibility = View.GONE
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    /** Shows a number badge (over 99 as "99+") or, for TYPE_DOT, a dot with no text. */
    fun showBadge(type: Int, count: Int) {
        badgeType = type
        badge.text = if (type == TYPE_NUMBER) (if (count > 99) "99+" else count.toString()) else ""
        badge.minWidth = if (type == TYPE_NUMBER) 0 else 16
        badge.minHeight = if (type == TYPE_NUMBER) 0 else 16
        badge.visibility = View.VISIBLE
    }

    /** Hides the badge if it is of this type; the other kind stays. */
    fun hideBadge(type: Int) {
        if (badgeType == type) {
            badgeType = 0
            badge.visibility = View.GONE
        }
    }

    companion object {
        const val TYPE_NUMBER = 1
        const val TYPE_DOT = 2

        fun numberType(): Int = TYPE_NUMBER

        fun redDotType(): Int = TYPE_DOT
    }
}
