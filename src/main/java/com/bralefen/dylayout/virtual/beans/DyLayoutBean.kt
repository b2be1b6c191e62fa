/*
 * Reads a view's position and size from JSON and turns them into constraint-layout params pinned
 * to the parent's top-left corner, with x and y as margins.
 */
package com.bralefen.dylayout.virtual.beans

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.dylayout.utils.DyUtils
import org.json.JSONObject

/**
 * A view's place in its parent, in units of the layout's base width: x, y, w, h (-1 fills the
 * parent).
 */
class DyLayoutBean(json: JSONObject) {
    private val x = json.optDouble("x", 0.0).toFloat()
    private val y = json.optDouble("y", 0.0).toFloat()
    /**
     * Any negative w or h, not only -1, is taken as fill-parent by both methods below.
     */
    private val w = json.optDouble("w", -1.0).toFloat()
    private val h = json.optDouble("h", -1.0).toFloat()

    /**
     * A fill-parent height reports 0 rather than a pixel size; e.g. h = -1 gives 0.
     */
    fun getHeight(): Int = if (h < 0) 0 else DyUtils.px(h)

    fun toLayoutParams(): ViewGroup.LayoutParams {
        val params = ConstraintLayout.LayoutParams(
            if (w < 0) ViewGroup.LayoutParams.MATCH_PARENT else DyUtils.px(w),
            if (h < 0) ViewGroup.LayoutParams.MATCH_PARENT else DyUtils.px(h)
        )
        // Pinning left and top to the parent makes the margins below measure from the parent's
        // left and top edges.
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.leftMargin = DyUtils.px(x)
        params.topMargin = DyUtils.px(y)
        return params
    }
}
