/*
 * A text view that paints its own rounded gradient bubble and optional triangle arrow in onDraw,
 * then places itself in a PopupWindow. HJViewPopup sets colours and arrow, then calls postShow
 * with the delay and, if asked, postDelayedDismiss. Both run on one main-thread handler. dismiss
 * clears every pending post and sets dismissed, so a tip dismissed early never appears.
 */
package com.bralefen.resources.popup

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.bralefen.utils.DisplayUtils

/**
 * The tip [HJViewPopup] shows: a rounded bubble of text, with a small arrow towards its anchor
 * when asked, in a popup window that outside touches close when [outsideDismiss] is set.
 */
class TooltipView(context: Context) : AppCompatTextView(context) {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Size in pixels, used both as the arrow's height and as half its base width.
     */
    private val arrowSize = DisplayUtils.dip2px(6f)
    private val arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bubble = GradientDrawable()
    private var arrow = false
    private var arrowDown = true
    private var window: PopupWindow? = null
    private var dismissed = false
    var outsideDismiss = false

    init {
        val h = DisplayUtils.dip2px(10f)
        val v = DisplayUtils.dip2px(6f)
        setPadding(h, v, h, v)
        gravity = Gravity.CENTER
        bubble.cornerRadius = DisplayUtils.dip2px(8f).toFloat()
    }

    fun setColors(start: Int, end: Int) {
        bubble.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        bubble.colors = intArrayOf(start, end)
        // The arrow takes the start colour only, which matches the bubble's left end when start
        // and end differ.
        arrowPaint.color = start
    }

    /** An arrow under the bubble when it stands above its anchor, over it otherwise. */
    fun setArrow(show: Boolean, down: Boolean) {
        arrow = show
        arrowDown = down
        val extra = if (show) arrowSize else 0
        // The arrow's height is added to the padding on its side so the text stays inside the
        // bubble; each call adds to the current padding.
        setPadding(paddingLeft, paddingTop + if (down) 0 else extra, paddingRight, paddingBottom + if (down) extra else 0)
    }

    override fun onDraw(canvas: Canvas) {
        val top = if (arrow && !arrowDown) arrowSize else 0
        // The bubble stops arrowSize short on the arrow's side; for height 40 and arrowSize 12
        // with the arrow down, the bubble spans 0 to 28 and the tip sits at 40.
        val bottom = height - if (arrow && arrowDown) arrowSize else 0
        bubble.setBounds(0, top, width, bottom)
        bubble.draw(canvas)
        if (arrow) {
            val cx = width / 2f
            val path = Path()
            if (arrowDown) {
                path.moveTo(cx - arrowSize, bottom.toFloat()); path.lineTo(cx + arrowSize, bottom.toFloat()); path.lineTo(cx, height.toFloat())
            } else {
                path.moveTo(cx - arrowSize, top.toFloat()); path.lineTo(cx + arrowSize, top.toFloat()); path.lineTo(cx, 0f)
            }
            path.close()
            canvas.drawPath(path, arrowPaint)
        }
        // The text is drawn last, on top of the bubble and arrow.
        super.onDraw(canvas)
    }

    internal fun postShow(delay: Long, show: () -> Unit) {
        // The flag skips a show whose delay ran out after dismiss.
        handler.postDelayed({ if (!dismissed) show() }, delay)
    }

    internal fun postDelayedDismiss(delay: Long) {
        handler.postDelayed({ dismiss() }, delay)
    }

    /** Shows the tip at window coordinates x, y over [root]'s window. */
    internal fun showAt(root: ViewGroup, x: Int, y: Int) {
        // With no window token, root is not attached to a window, so the tip is not shown.
        if (root.windowToken == null) {
            return
        }
        window = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            isOutsideTouchable = outsideDismiss
            // A transparent background, so only the bubble painted in onDraw is seen.
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(root, Gravity.NO_GRAVITY, x, y)
        }
    }

    fun dismiss() {
        dismissed = true
        // A null token removes every pending show and dismiss posted on this handler.
        handler.removeCallbacksAndMessages(null)
        window?.dismiss()
        window = null
    }
}
