package com.bralefen.immerse

import android.view.View
import android.view.ViewGroup
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.DisplayUtils

/** The status bar's height, which views laid out under it keep clear of. */
fun getStatusBarHeight(): Int = AppEnvLite.getContext()?.let { DisplayUtils.getStatusBarHeight(it) } ?: 0

/** The top inset last applied to a view, or the status bar's height before any was. */
fun getTopInset(): Int = topInset ?: getStatusBarHeight()

private var topInset: Int? = null

/** Keeps the view's top margin clear of the window's top inset, as it changes. */
fun applyMarginInsets(view: View?) {
    view ?: return
    val baseTop = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    view.setOnApplyWindowInsetsListener { v, insets ->
        topInset = insets.systemWindowInsetTop
        (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = baseTop + insets.systemWindowInsetTop
            v.layoutParams = it
        }
        insets
    }
}
