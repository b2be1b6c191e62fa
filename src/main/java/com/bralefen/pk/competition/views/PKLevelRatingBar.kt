package com.bralefen.pk.competition.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bralefen.bean.chat.PKCompetitionLevel
import com.bralefen.lite.R

/**
 * The stars of a PK competition rank: as many as the rank has, the won ones lit.
 */
class PKLevelRatingBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setLevel(level: PKCompetitionLevel) {
        removeAllViews()
        for (i in 0 until level.max_star) {
            val star = ImageView(context)
            star.setImageResource(R.drawable.pk_level_star)
            star.isSelected = i < level.star
            star.alpha = if (i < level.star) 1f else 0.3f
            addView(star)
        }
    }
}
