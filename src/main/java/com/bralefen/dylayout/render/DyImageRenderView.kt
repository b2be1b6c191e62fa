/*
 * Renders an image virtual view as a Drawee view. The virtual view's URL is loaded through the
 * Fresco loader only when its URL flag is set, and create() sets that flag so the first bind
 * always loads.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.view.View
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyImageView
import com.bralefen.dylayout.virtual.views.DyView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView

class DyImageRenderView(dyContext: DyContext, dyView: DyImageView, parent: DyView?) :
    DyBaseRenderView<DyImageView>(dyContext, dyView, parent) {

    override fun createView(context: Context): View? {
        val view = SimpleDraweeView(context)
        view.id = viewId
        return view
    }

    override fun onConfigure(context: Context) {
        // Forces the bind that follows create() to load the URL even when no change was flagged.
        dyView.urlChanged.set(true)
    }

    override fun onBind(context: Context) {
        super.onBind(context)
        val view = renderedView as? SimpleDraweeView ?: return
        if (dyView.urlChanged.getAndSet(false)) {
            FrescoImageLoader.getInstance().loadImage(view, dyView.getUrl(), "pk")
        }
    }
}
