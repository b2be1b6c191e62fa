package com.bralefen.dylayout.virtual

/**
 * Told of taps on the layout's views and of its background colours.
 */
interface DyViewListener {
    fun onUserClick(id: String)

    fun onClose()

    fun onBackgroundChanged(colors: IntArray, points: FloatArray)
}
