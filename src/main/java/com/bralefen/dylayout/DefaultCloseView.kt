/*
 * A centered white 14dp text label with a close background; when tapped, it asks the
 * LinkVideoController to disconnect the bound member. Both the member and the controller must be
 * set through their setters before a tap has any effect.
 */
package com.bralefen.dylayout

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bralefen.pk.R
import com.bralefen.pk.bean.MemberBean

class DefaultCloseView (context: Context): AppCompatTextView(context), View.OnClickListener {

    private var member: MemberBean ?= null

    private var linkVideoController: LinkVideoController ?= null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        setBackgroundResource(R.drawable.bg_link_close)
        setText(R.string.link_close)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
        setOnClickListener (this)
    }

    fun setMember(member: MemberBean?) {
        this.member = member
    }

    fun setLinkVideoController(linkVideoController: LinkVideoController?) {
        this.linkVideoController = linkVideoController
    }

    override fun onClick(view: View?) {
        // The fields are copied to locals so the null checks smart-cast; if either one is null,
        // the tap is ignored.
        val mMember = this.member
        val mLinkVideoController = this.linkVideoController
        if (mMember != null && mLinkVideoController != null) {
            mLinkVideoController.onRequestDisconnect(mMember, view?.context)
        }
    }

}
