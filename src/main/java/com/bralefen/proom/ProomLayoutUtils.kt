package com.bralefen.proom

import android.content.res.Resources
import com.bralefen.utils.DisplayUtils

/**
 * Turns a party room layout's design units into pixels: the layout is drawn for a design width
 * (prop.layout.w of its root) and stretched to the screen's width.
 */
class ProomLayoutUtils {
    companion object {
        @Volatile
        private var designWidth = 375f

        fun setDesignWidth(width: Float) {
            if (width > 0) {
                designWidth = width
            }
        }

        fun toPx(value: Double): Int = (value * DisplayUtils.getScreenWidth() / designWidth).toInt()

        /** Design units in dp (the screen's width in dp stands for the design width). */
        fun toDp(value: Double): Int =
            (value * DisplayUtils.getScreenWidth() / designWidth / Resources.getSystem().displayMetrics.density).toInt()
    }
}
