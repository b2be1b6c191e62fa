package com.bralefen.video.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.lite.R

/**
 * The title bar of a comment page: back, the title (the reply count) and a text action on the right.
 */
class CommentTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val backView = ImageView(context)
    private val titleView = TextView(context)
    private val rightView = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        backView.setImageResource(R.drawable.ac0)
        titleView.gravity = Gravity.CENTER
        rightView.visibility = GONE
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun getBackView(): ImageView = backView

    fun getTitleTextView(): TextView = titleView

    fun getRightTextView(): TextView = rightView

    /** Style 1 is the dark panel, any other the light one. */
    fun setStyle(style: Int) {
        setBackgroundColor(resources.getColor(if (style == 1) R.color.rj else R.color.rw))
        val text = if (style == 1) resources.getColor(R.color.ri) else Color.BLACK
        titleView.setTextColor(text)
        rightView.setTextColor(text)
    }
}
