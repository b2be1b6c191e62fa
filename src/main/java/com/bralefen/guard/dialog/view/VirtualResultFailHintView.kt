/*
 * Shows a one-row failure hint with a title and an optional button; each of the two constructors
 * inflates the same layout and sets its own size to full width by 27dp.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.lite.R
import com.bralefen.resources.utils.Resource

class VirtualResultFailHintView : LinearLayout {
    private val titleView: TextView
    private val buttonView: TextView

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.ajx, this, true)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            Resource.dpToPx(27)
        )
        gravity = Gravity.CENTER_VERTICAL
        titleView = findViewById(R.id.agu)
        buttonView = findViewById(R.id.agt)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.ajx, this, true)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            Resource.dpToPx(27)
        )
        gravity = Gravity.CENTER_VERTICAL
        titleView = findViewById(R.id.agu)
        buttonView = findViewById(R.id.agt)
    }

    /**
     * The title is always replaced; a null or empty button text hides the button with GONE so it
     * takes no space, otherwise the button is shown with that text.
     */
    fun showFailHint(fail: VirtualPKInfo.FailHint) {
        titleView.text = fail.title
        if (fail.btnTitle.isNullOrEmpty()) {
            buttonView.visibility = View.GONE
        } else {
            buttonView.visibility = View.VISIBLE
            buttonView.text = fail.btnTitle
        }
    }
}
