package com.bralefen.proom.views

/**
 * Told of each layout pass of a view, with its new bounds.
 */
interface ViewLayoutListener {
    fun onLayoutChanged(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
}
