/*
 * Mounts a root view's render view, with an optional background view beneath it, into a container,
 * and refreshes listed children in place.
 */
package com.bralefen.dylayout

import android.content.Context
import android.widget.FrameLayout
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.dylayout.virtual.views.DyRootView

class DyRender {
    fun attachRootView(context: Context, containerView: FrameLayout, rootView: DyRootView) {
        val renderView = rootView.createRenderView(context)
        val bgView: IRenderView? = rootView.createBgRenderView(context)
        // The container is cleared only when a render view was created; otherwise its current
        // content stays. The background is added first so it sits underneath.
        if (renderView != null) {
            containerView.removeAllViews()
            if (bgView != null) {
                containerView.addView(bgView.getView())
            }
            containerView.addView(renderView.getView())
        }
    }

    fun updateChildren(context: Context, updateChildren: List<DyBaseView>) {
        updateChildren.forEach {
            it.refreshView(context)
        }
    }
}
