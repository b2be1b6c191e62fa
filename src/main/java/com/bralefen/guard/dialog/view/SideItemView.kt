/*
 * A vertical item of a name text and an icon inflated from one layout. Both constructors repeat
 * the same inflation and lookup, so the view works when built in code and when inflated from XML.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.guard.dialog.bean.Side
import com.bralefen.lite.R

class SideItemView : LinearLayout {

    private lateinit var nameText: TextView
    private lateinit var iconImage: SimpleDraweeView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_side_item, this, true)
        orientation = VERTICAL
        nameText = findViewById(R.id.side_text)
        iconImage = findViewById(R.id.side_icon)
    }


    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.layout_side_item, this, true)
        orientation = VERTICAL
        nameText = findViewById(R.id.side_text)
        iconImage = findViewById(R.id.side_icon)
    }

    /**
     * The name is always overwritten, but a null or empty icon URL skips loading and leaves the
     * previously shown image.
     */
    fun bind(side: Side) {
        nameText.text = side.sideName
        val iconUrl = side.icon
        if (!iconUrl.isNullOrEmpty()) {
            FrescoImageLoader.getInstance().loadImage(iconImage, side.icon, "virtualpk")
        }
    }


}
