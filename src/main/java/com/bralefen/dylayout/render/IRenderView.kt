package com.bralefen.dylayout.render

import android.content.Context
import android.view.View

/**
 * The Android side of a virtual view: created once, bound again on each change.
 */
interface IRenderView {
    fun create(context: Context): View?

    fun bind(context: Context)

    fun getView(): View

    fun destroy()
}
