package com.bralefen.dylayout.virtual

import com.bralefen.live.layout.bean.FpsInfo

/**
 * Told of taps on the layout's views, of its background colours and image, and of a seat's stream settings.
 */
interface DyViewListener {
    fun onUserClick(id: String)

    fun onClose()

    fun onBackgroundChanged(colors: IntArray, points: FloatArray)

    fun onBackgroundImage(src: String)

    /** A seat's stream asks for another size, frame rate or bit rate. */
    fun onFpsChanged(uid: String, info: FpsInfo?)
}
