/*
 * Builds the card in code as a centred vertical stack of icon, title and value; the setters fill
 * each part, and the icon is loaded by URL through Fresco.
 */
package com.bralefen.profile.me.my

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView

/** A card of the "me" page (level, noble, knight club, fans groups, charm, coins): icon, title and value. */
class MyCardItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val icon = SimpleDraweeView(context)
    private val title = TextView(context)
    private val value = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Layout params take pixels, so the icon is 72 by 72 pixels whatever the screen density.
        addView(icon, LayoutParams(72, 72))
        addView(title)
        addView(value)
    }

    fun setIcon(url: String?) {
        FrescoImageLoader.getInstance().loadImage(icon, url, "my")
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    fun setValue(text: String?) {
        value.text = text
    }
}
