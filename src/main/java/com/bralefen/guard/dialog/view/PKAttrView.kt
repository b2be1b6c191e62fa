/*
 * A horizontal row of icon, name and a rolling value counter inflated from a layout. bind fills
 * all three and can animate the value change.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.lite.R
import com.bralefen.resources.rollingtextview.RollingTextView
import com.bralefen.resources.rollingtextview.strategy.Direction
import com.bralefen.resources.rollingtextview.strategy.Strategy

class PKAttrView : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private lateinit var icon: SimpleDraweeView
    private lateinit var nameText: TextView
    private lateinit var valueText: RollingTextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pk_attr, this, true)
        icon = findViewById(R.id.pk_attr_icon)
        nameText = findViewById(R.id.pk_attr_name)
        valueText = findViewById(R.id.pk_attr_value)
        // The two char orders give the counter the characters it can roll between: digits plus ?,
        // ., w and -. Changes scroll upward over 1000 ms on an accelerate-decelerate curve.
        valueText.apply {
            this.setTextTypeface(GlobalFunctionsLite.getCondBlackFont())
            this.addCharOrder("0123456789")
            this.addCharOrder("0123456789?.w-")
            this.animationDuration = 1000L
            this.charStrategy = Strategy.directional(Direction.SCROLL_UP)
            this.animationInterpolator = AccelerateDecelerateInterpolator()
        }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * animated is passed straight to setText, so false sets the value without rolling. A null
     * iconUrl skips loading and keeps whatever image the icon already shows.
     */
    fun bind(name: String?, iconUrl: String?, value: String, animated: Boolean) {
        this.nameText.text = name
        this.valueText.setText(value, animated)
        iconUrl?.let {
            FrescoImageLoader.getInstance().loadImage(icon, it, "virtualpk")
        }
    }

}
