/*
 * A draggable vertical bar of side entries, with a toggle icon that expands or collapses them.
 * bindSides creates a SideItemView for each Side inside the inner container and starts collapsed.
 * All touches go to a GestureDetector. On scroll, its listener moves the whole bar, clamped to the
 * screen size measured at construction. On a confirmed single tap, it either flips expanded or
 * opens the tapped item's scheme. viewList and sides are read with the same index, which the tap
 * handling relies on.
 */
package com.bralefen.guard.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bralefen.guard.dialog.bean.Side
import com.bralefen.lite.R
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils

class MyVirtualSideBar(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    /**
     * Item views in the same order as sides. The first two stay visible even when the bar is
     * collapsed.
     */
    private val viewList: ArrayList<View> = ArrayList()

    private var container: LinearLayout? = null
    private var toggleIcon: ImageView? = null

    /**
     * Drag bounds in px. In portrait, the status bar height is subtracted from the screen height.
     */
    private var maxWidth: Int = 0
    private var maxHeight: Int = 0

    private var gestureDetector: GestureDetector? = null

    var expanded = false
    /**
     * The bar's x and y when the gesture began; onScroll adds the finger's travel to these.
     */
    var touchStartX: Float = 0f
    var touchStartY: Float = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.virtual_side_bar, this, true)
        container = findViewById(R.id.side_bar_container)
        toggleIcon = findViewById(R.id.side_bar_toggle)

        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        val gap = Resource.dpToPx(10)
        setPadding(0, gap, 0, gap)

        // The bounds are read once, here, at construction.
        measureScreen()

        gestureDetector = GestureDetector(context, MySimpleOnGestureListener(), Handler(Looper.getMainLooper()))
    }

    private fun measureScreen() {
        maxWidth = DisplayUtils.getScreenWidth()
        maxHeight = if (DisplayUtils.isLandscape()) {
            DisplayUtils.getRealScreenHeight()
        } else {
            DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(context)
        }
    }

    private fun updateItemsVisibility(visible: Boolean) {
        // Indices 0 and 1 are never hidden. For example, with 5 sides, collapsing sets indices 2
        // to 4 to GONE.
        if (viewList.size > 2) {
            for (i in 2 until viewList.size) {
                viewList[i].visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
        toggleIcon?.setBackgroundResource(if (visible) R.drawable.side_bar_expanded else R.drawable.side_bar_collapsed)
    }

    fun isPointInView(view: View, x: Int, y: Int): Boolean {
        // All four edges are inclusive, and x and y must be in the same coordinates as the view's
        // parent.
        return (view.top <= y && view.bottom >= y) && (view.left <= x && view.right >= x)
    }

    private var sides: ArrayList<Side>? = null
    /**
     * Each Side becomes one SideItemView, added to container and to viewList, and the bar then
     * starts collapsed.
     */
    fun bindSides(sideList: ArrayList<Side>) {
        sides = sideList
        sides?.forEach {
            val item = SideItemView(context).apply {
                bind(it)
                container?.addView(this)
            }

            viewList.add(item)
        }

        updateItemsVisibility(false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector?.onTouchEvent(event)

        val action = event.action
        when (action) {
            MotionEvent.ACTION_UP -> {
            }

            MotionEvent.ACTION_DOWN -> {
            }

            MotionEvent.ACTION_MOVE -> {

            }
        }

        return true
    }

    inner class MySimpleOnGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent?): Boolean {
            // Here x and y are the bar's own position properties, not the event's coordinates.
            touchStartX = x
            touchStartY = y
            return true
        }

        override fun onScroll(start: MotionEvent?, current: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (null != start && null != current) {
                // Raw coordinates are used because the bar moves during the drag. For example, a
                // start x of 100 and a finger moving from rawX 50 to 80 give gotoX 130.
                var gotoX = touchStartX + (current.rawX - start.rawX)
                var gotoY = touchStartY + (current.rawY - start.rawY)
                // The new position is clamped to the screen; with maxWidth 1080 and width 200,
                // gotoX stays within 0 to 880.
                if (gotoX <= 0) {
                    gotoX = 0f
                }

                if (gotoX >= maxWidth - width) {
                    gotoX = (maxWidth - width).toFloat()
                }

                if (gotoY <= 0) {
                    gotoY = 0f
                }

                if (gotoY >= maxHeight - height) {
                    gotoY = (maxHeight - height).toFloat()
                }

                setX(gotoX)
                setY(gotoY)
            }

            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            if (null != e) {
                toggleIcon?.let {
                    // The toggle is tested first. A hit flips expanded and shows or hides the
                    // items beyond the second.
                    if (isPointInView(it, e.x.toInt(), e.y.toInt())) {
                        expanded = !expanded
                        updateItemsVisibility(expanded)
                        return true
                    }
                }


                viewList.forEachIndexed { index, view ->
                    if (isPointInView(view, e.x.toInt() - (container?.left ?: 0), e.y.toInt() - (container?.top ?: 0))) {
                        // The viewList index is reused to read sides, which relies on the two
                        // lists matching.
                        val side = sides?.get(index)
                        if (side?.scheme.isNullOrEmpty().not()) {
                            JumpUtils.H5Inner.create(side?.scheme).start(context)
                        }
                        // A tap on an item is consumed even when its scheme is empty.
                        return true
                    }
                }
            }

            return super.onSingleTapConfirmed(e)
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return super.onSingleTapUp(e)
        }
    }

}
