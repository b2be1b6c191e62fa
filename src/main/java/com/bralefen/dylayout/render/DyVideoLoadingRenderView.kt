/*
 * Inflates a loading layout into this RelativeLayout, keeps its SimpleDraweeView, and loads images
 * into that view through the Fresco loader under the tag "pk".
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.pk.R

class DyVideoLoadingRenderView(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    private val headImage: SimpleDraweeView = View.inflate(context, R.layout.dy_video_loading_view, this).findViewById<SimpleDraweeView>(R.id.headimage_view)!!

    fun loadImage(url: String?) {
        FrescoImageLoader.getInstance().loadImage(headImage, url, "pk")
    }
}
