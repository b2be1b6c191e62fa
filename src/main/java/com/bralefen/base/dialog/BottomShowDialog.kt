package com.bralefen.base.dialog

import android.app.Activity
import android.app.Dialog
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        setCanceledOnTouchOutside(true)
        window?.let {
            val lp = it.attributes
            lp.width = DisplayUtils.getScreenWidth()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            it.attributes = lp
        }
    }

    override fun onClick(v: View?) {
    }
}
