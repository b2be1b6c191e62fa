/*
 * Shows a rank's icon through the Fresco loader and sets the rank's name as its content
 * description.
 */
package com.bralefen.pk.competition.views

import android.content.Context
import android.util.AttributeSet
import com.bralefen.bean.chat.PKCompetitionLevel
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The badge of a PK competition rank.
 */
class PKCompetitionIcon(context: Context, attrs: AttributeSet?) : SimpleDraweeView(context, attrs) {

    fun setLevel(level: PKCompetitionLevel) {
        // Set before the load, so the description holds while the image arrives.
        contentDescription = level.name
        FrescoImageLoader.getInstance().loadImage(this, level.icon, "pk")
    }
}
