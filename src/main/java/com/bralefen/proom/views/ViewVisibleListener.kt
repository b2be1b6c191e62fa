package com.bralefen.proom.views

/**
 * Told when a view becomes shown or hidden on screen.
 */
interface ViewVisibleListener {
    fun onVisibleChanged(visible: Boolean)
}
