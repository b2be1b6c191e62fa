package com.bralefen.dylayout.utils

import com.bralefen.utils.DisplayUtils

/**
 * Units of the server layouts: sizes are given for a base width (375 unless the layout says) and
 * scaled to the screen's width.
 */
class DyUtils {
    companion object {
        private var baseWidth = 375f

        fun setBaseWidth(width: Float) {
            if (width > 0) {
                baseWidth = width
            }
        }

        fun px(value: Float): Int = (value * DisplayUtils.getScreenWidth() / baseWidth).toInt()

        /** "1" and "true" are true, "0" and "false" false, anything else the default. */
        fun parseBoolean(value: String?, default: Boolean): Boolean = when (value) {
            "1", "true" -> true
            "0", "false" -> false
            else -> default
        }
    }
}
