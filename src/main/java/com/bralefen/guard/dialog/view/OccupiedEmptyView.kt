/*
 * A centered text view that shows the nickname from an OccupiedUserBean in an otherwise empty
 * slot. Its height is fixed at 120dp when pk is true, otherwise 230dp in landscape and 360dp in
 * portrait.
 */
package com.bralefen.guard.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.bralefen.guard.model.OccupiedUserBean
import com.bralefen.lite.R
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.DisplayUtils

@SuppressLint("ViewConstructor")
class OccupiedEmptyView(context: Context, pk: Boolean) : AppCompatTextView(context) {

    init {
        layoutParams = if(pk) {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Resource.dpToPx(120))
        } else if(DisplayUtils.isLandscape()) {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Resource.dpToPx(230))
        }else {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Resource.dpToPx(360))
        }

        // Sizing in dip scales with screen density but not with the user's font-size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setTextColor(resources.getColor(R.color.occupied_empty_text))
        gravity = Gravity.CENTER
    }


    /**
     * A null bean leaves the current text unchanged.
     */
    fun bindUser(bean: OccupiedUserBean?) {
        if(null == bean) {
            return
        }

        text = bean.nickname
    }
}
