package com.bralefen.home

/** Told when a view of the home page (the world red packet) shows or hides. */
interface VisibleChangeListener {
    fun onVisibleChanged()
}
