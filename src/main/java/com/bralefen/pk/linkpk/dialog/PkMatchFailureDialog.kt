/*
 * Builds a two-button text dialog: retry dismisses it and calls retryPkMatchInvite, and close
 * dismisses it and calls onPkCancelled.
 */
package com.bralefen.pk.linkpk.dialog

import android.app.Activity
import com.bralefen.base.dialog.LinkTextDialog
import com.bralefen.lite.R

/**
 * No anchor was found for the random PK: the anchor tries again or gives up.
 */
class PkMatchFailureDialog private constructor(activity: Activity, private val listener: PkMatchFailureListener?) : LinkTextDialog(activity) {

    /**
     * Each button dismisses before calling the listener, and with a null listener the buttons only
     * dismiss.
     */
    init {
        setMessage(activity.getString(R.string.pk_match_failed))
        addButton(activity.getString(R.string.pk_match_retry)) {
            dismiss()
            listener?.retryPkMatchInvite()
        }
        addButton(activity.getString(R.string.pk_bar_close)) {
            dismiss()
            listener?.onPkCancelled()
        }
    }

    /**
     * The constructor is private, so dialogs are made only through newInstance.
     */
    companion object {
        fun newInstance(activity: Activity, listener: PkMatchFailureListener?): PkMatchFailureDialog {
            return PkMatchFailureDialog(activity, listener)
        }
    }
}
