package com.bralefen.resources.popup

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.bralefen.utils.DisplayUtils

/** Where the tip stands beside its anchor: centred on it. */
enum class ALIGN { CENTER }

/** Which side of the anchor the tip stands on. */
enum class Position { TOP, BOTTOM }

/**
 * Builds a text tip pointing at an anchor view and shows it in the window of a root view.
 */
class HJViewPopup private constructor(private val anchor: View) {

    private var text: CharSequence? = null
    private var startColor = 0xCC000000.toInt()
    private var endColor = startColor
    private var showDelay = 0L
    private var align = ALIGN.CENTER
    private var autoDismiss = false
    private var dismissDelay = 0L
    private var position = Position.TOP
    private val margins = Rect()
    private var landscape = false
    private var textSizeUnit = TypedValue.COMPLEX_UNIT_SP
    private var textSize = 12f
    private var textColor = 0xFFFFFFFF.toInt()
    private var showArrow = false
    private var outsideDismiss = false

    fun setText(text: CharSequence?) { this.text = text }
    fun setBgColor(color: Int) = setBackgroundColors(color, color)
    fun setBackgroundColors(start: Int, end: Int) { startColor = start; endColor = end }
    fun setShowDelay(delay: Long) { showDelay = delay }
    fun setAlign(align: ALIGN) { this.align = align }
    fun setAutoDismiss(auto: Boolean, delay: Long) { autoDismiss = auto; dismissDelay = delay }
    fun setPosition(position: Position) { this.position = position }
    fun setMargins(left: Int, top: Int, right: Int, bottom: Int) = margins.set(left, top, right, bottom)
    fun setLandscape(landscape: Boolean) { this.landscape = landscape }
    fun setTextSize(unit: Int, size: Float) { textSizeUnit = unit; textSize = size }
    fun setTextColor(color: Int) { textColor = color }
    fun setShowArrow(show: Boolean) { showArrow = show }
    fun setOutsideDismiss(dismiss: Boolean) { outsideDismiss = dismiss }

    /**
     * Shows the tip over [root]'s window, after the show delay. The tip is laid beside the anchor
     * on the chosen side, moved by the margins (left and top push it right and down, right and
     * bottom left and up), and kept inside the screen, or inside [root] in landscape where the
     * root is a side panel.
     */
    fun show(root: ViewGroup): TooltipView {
        val tip = TooltipView(root.context)
        tip.text = text
        tip.setTextSize(textSizeUnit, textSize)
        tip.setTextColor(textColor)
        tip.setColors(startColor, endColor)
        tip.setArrow(showArrow, position == Position.TOP)
        tip.outsideDismiss = outsideDismiss
        tip.postShow(showDelay) {
            val bounds = Rect()
            if (landscape) {
                root.getGlobalVisibleRect(bounds)
            } else {
                bounds.set(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight())
            }
            tip.measure(View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            var x = when (align) {
                ALIGN.CENTER -> location[0] + (anchor.width - tip.measuredWidth) / 2
            }
            var y = if (position == Position.TOP) location[1] - tip.measuredHeight else location[1] + anchor.height
            x += margins.left - margins.right
            y += margins.top - margins.bottom
            x = x.coerceAtMost(bounds.right - tip.measuredWidth).coerceAtLeast(bounds.left)
            tip.showAt(root, x, y)
        }
        if (autoDismiss) {
            tip.postDelayedDismiss(showDelay + dismissDelay)
        }
        return tip
    }

    companion object {
        @JvmStatic
        fun with(anchor: View) = HJViewPopup(anchor)
    }
}
