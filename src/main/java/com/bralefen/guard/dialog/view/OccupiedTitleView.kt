/*
 * A full-width, 27dp-tall text row with its text at the bottom edge, used as a title that shows an
 * occupied user's nickname.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.bralefen.guard.model.OccupiedUserBean
import com.bralefen.lite.R
import com.bralefen.resources.utils.Resource

class OccupiedTitleView(context: Context) : AppCompatTextView(context) {

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Resource.dpToPx(27))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        setTextColor(resources.getColor(R.color.occupied_title_text))
        gravity = Gravity.BOTTOM
    }

    /**
     * A null bean returns early and keeps whatever text was shown before, so a reused view can
     * still show the old nickname.
     */
    fun bindUser(occupiedUserBean: OccupiedUserBean?) {
        if (occupiedUserBean == null) return
        text = occupiedUserBean.nickname
    }


}
