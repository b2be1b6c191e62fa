package com.bralefen.proom.views

import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/**
 * A Lottie view that tells its listeners when it is shown or hidden, so an animation runs only
 * while it can be seen.
 */
class VisibleLottieAnimationView(context: Context) : LottieAnimationView(context) {
    private val visibleListeners = ArrayList<ViewVisibleListener>()

    fun addSVGAViewVisibleListener(listener: ViewVisibleListener) {
        visibleListeners.add(listener)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        visibleListeners?.forEach { it.onVisibleChanged(isShown) }
    }
}
