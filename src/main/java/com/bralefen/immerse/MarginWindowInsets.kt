package com.bralefen.immerse

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.DisplayUtils

/** The status bar's height, which views laid out under it keep clear of. */
fun getStatusBarHeight(): Int = AppEnvLite.getContext()?.let { DisplayUtils.getStatusBarHeight(it) } ?: 0

/** The top inset last applied to a view, or the status bar's height before any was. */
fun getTopInset(): Int = topInset ?: getStatusBarHeight()

private var topInset: Int? = null

/** Keeps the view's top margin clear of the window's top inset, as it changes. */
fun applyMarginInsets(view: View?): MarginWindowInsets? {
    view ?: return null
    val listener = MarginWindowInsets((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin)
    ViewCompat.setOnApplyWindowInsetsListener(view, listener)
    return listener
}

/**
 * A view's top margin kept at its base plus the window's top inset. The base is the view's own
 * margin when first applied, unless given; setTopMargin changes it.
 */
class MarginWindowInsets @JvmOverloads constructor(private var baseTop: Int? = null) : OnApplyWindowInsetsListener {
    private var view: View? = null

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        view = v
        if (baseTop == null) {
            baseTop = (v.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        }
        topInset = insets.systemWindowInsetTop
        apply()
        return insets
    }

    fun setTopMargin(top: Int) {
        baseTop = top
        apply()
    }

    private fun apply() {
        val v = view ?: return
        (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = (baseTop ?: 0) + getTopInset()
            v.layoutParams = it
        }
    }
}
