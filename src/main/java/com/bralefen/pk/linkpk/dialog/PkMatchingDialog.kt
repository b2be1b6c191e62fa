package com.bralefen.pk.linkpk.dialog

import android.app.Activity
import com.bralefen.base.dialog.LinkTextDialog
import com.bralefen.lite.R

/**
 * Shows that a random PK match runs; closing it tells the listener, which stops the match.
 */
class PkMatchingDialog private constructor(activity: Activity, private val listener: PkMatchingListener?) : LinkTextDialog(activity) {

    init {
        setMessage(activity.getString(R.string.pk_matching))
        addButton(activity.getString(R.string.pk_bar_close)) {
            dismiss()
            listener?.onPkMatchClosed()
        }
    }

    companion object {
        fun newInstance(activity: Activity, liveId: String?, pkType: Int, listener: PkMatchingListener?): PkMatchingDialog {
            return PkMatchingDialog(activity, listener)
        }
    }
}
