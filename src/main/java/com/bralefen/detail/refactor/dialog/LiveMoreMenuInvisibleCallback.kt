/*
 * Routes the invisibility dialog's outcomes to the menu view: cancel does nothing, continue
 * reports the invisible choice before opening the knight group, confirm just opens it.
 */
package com.bralefen.detail.refactor.dialog

import android.content.Context
import com.prinono.zego.NobleInvisibleHelper

class LiveMoreMenuInvisibleCallback(
    private val view: LiveMoreMenuView,
    private val context: Context?
):NobleInvisibleHelper.InvisibleDialogCallBack{
    override fun onCancel() {
    }

    override fun onContinue() {
        view.getClickListener()?.onNobleInvisibleSelected()
        view.openKnightGroup(context)
    }

    override fun onConfirm() {
        view.openKnightGroup(context)
    }
}
