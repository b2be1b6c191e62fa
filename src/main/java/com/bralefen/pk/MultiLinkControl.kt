/*
 * Shows a bottom sheet holding a PRoomCtrlView, built on first use and reused while the dialog
 * lives. Dismissing drops the dialog, so the next showDialog builds a fresh one.
 */
package com.bralefen.pk

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import com.bralefen.base.dialog.HJDialogBuilder
import com.bralefen.lite.R
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Utils
import com.prinono.zego.linkapp.callback.LianmaiCtrlCallback
import com.prinono.zego.linkapp.view.PRoomCtrlView

class MultiLinkControl : DialogInterface.OnDismissListener  {
    private var roomCtrlView: PRoomCtrlView? = null
    private var dialog: Dialog? = null

    fun dismiss() {
        Utils.dismissSafely(dialog)
    }

    fun showDialog(ctx: Activity, callback: LianmaiCtrlCallback?,mainFlag:Boolean,extraFlag:Boolean,mode:String) {
        // ctx, callback, mainFlag and mode only take effect when the dialog is built here; while
        // it exists, later calls keep the old ones.
        if (dialog == null) {
            val builder = HJDialogBuilder.newBuilder(ctx)
            builder.setCancelable(true)
            builder.setStyle(R.style.ex)
            builder.setGravity(Gravity.BOTTOM)
            builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog = builder.build()
            roomCtrlView = PRoomCtrlView(mainFlag,mode)
            roomCtrlView?.initView(ctx, R.layout.a_c)
            roomCtrlView?.setCallback(callback)
            roomCtrlView?.getView()?.let { dialog?.setContentView(it) }
            dialog?.setOnDismissListener(this)
        }
        // Unlike the other arguments, extraFlag is applied on every call, even when the dialog
        // already exists.
        roomCtrlView?.setExtraFlag(extraFlag)
        LivingLog.d("LianmaiCtrlDialogManager", "showDialog:isShowing:" +dialog?.isShowing)
        if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }


    override fun onDismiss(di: DialogInterface?) {
        // roomCtrlView is kept but replaced on the next build.
        dialog = null
    }
}
