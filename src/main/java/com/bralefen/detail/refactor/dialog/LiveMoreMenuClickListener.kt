package com.bralefen.detail.refactor.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.prinono.zego.NobleInvisibleHelper

/**
 * The More menu's knight group button: a signed-out user goes to sign-in; an invisible noble is
 * asked first (LiveMoreMenuInvisibleCallback), anyone else gets the knight group at once.
 */
class LiveMoreMenuClickListener(private val view: LiveMoreMenuView, private val context: Context?) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!UserUtilsLite.isLogin()) {
            (context as? Activity)?.let { ActivityJumpUtils.jumpLoginActivity(it) }
            return
        }
        if (NobleInvisibleHelper.isInvisible() && context != null) {
            NobleInvisibleHelper.getInstance().showInvisibleDialog(context, LiveMoreMenuInvisibleCallback(view, context))
        } else {
            view.openKnightGroup(context)
        }
    }
}
