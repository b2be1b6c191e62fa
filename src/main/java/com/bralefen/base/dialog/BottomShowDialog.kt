package com.bralefen.base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.bralefen.lite.R
import com.bralefen.utils.DisplayUtils

/**
 * A sheet at the bottom of its activity, as wide as the screen, made of getLayoutResId(); a tap
 * outside closes it.
 */
abstract class BottomShowDialog @JvmOverloads constructor(val activity: Activity, theme: Int = R.style.mf) :
    Dialog(activity, theme), View.OnClickListener {

    abstract fun getLayoutResId(): Int

    /** Set once the sheet is closed; what arrives later is not applied. */
    var dismissed = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        configureDialog(context)
    }

    /** Places the window at the bottom, as wide as the screen; a tap outside closes it. */
    open fun configureDialog(context: Context?) {
        setCanceledOnTouchOutside(true)
        window?.let {
            val lp = it.attributes
            lp.width = DisplayUtils.getScreenWidth()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            it.attributes = lp
        }
    }

    override fun dismiss() {
        dismissed = true
        super.dismiss()
    }

    override fun onClick(v: View?) {
    }
}
