/*
 * Text view used as a tool entry; iconSize is read from a dimension resource once at construction,
 * and callers can shift its top margin or hide it.
 */
package com.bralefen.live.livetools

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.lite.R

class LiveCommonToolEnterView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) :
    TextView(context, attrs, defStyleAttr) {
    val iconSize: Int = resources.getDimensionPixelSize(R.dimen.sc)
    fun setTopMargin(marginTop: Int) {
        val layoutParams = layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.topMargin = marginTop
            // Reassigning the params makes the view lay out again; params of any other parent type
            // are left untouched, so the call does nothing there.
            this.layoutParams = layoutParams
        }
    }

    fun setShown(isShow: Boolean) {
        visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
