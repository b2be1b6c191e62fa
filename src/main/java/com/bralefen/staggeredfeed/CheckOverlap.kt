package com.bralefen.staggeredfeed

import android.view.View

/** A page that moves a floating view (a pendant) off what it shows. */
interface CheckOverlap {
    fun checkOverlap(view: View)
}

/** A page told how far a floating view was moved up above the home page's red packet. */
interface OnAnchorChanged {
    fun onAnchorChanged(anchorHeight: Int)
}

/** Asks for the floating view's place to be checked again. */
interface RequestCheckOverlap {
    fun requestCheckOverlap()
}
