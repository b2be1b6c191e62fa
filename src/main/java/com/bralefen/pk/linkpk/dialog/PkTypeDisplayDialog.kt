package com.bralefen.pk.linkpk.dialog

import android.app.Activity
import com.bralefen.base.dialog.LinkTextDialog
import com.bralefen.lite.R

/**
 * Lets the anchor pick the kind of PK: a random match, or the gift PK (its explanation first).
 * The kind picked last is named at the top.
 */
class PkTypeDisplayDialog private constructor(activity: Activity, private val listener: PKTypeListener?) : LinkTextDialog(activity) {

    init {
        addButton(activity.getString(R.string.pk_random_match)) {
            dismiss()
            listener?.startRandomPk(true)
        }
        addButton(activity.getString(R.string.pk_type_gift)) {
            dismiss()
            listener?.onGiftPkDialogRequested()
        }
    }

    fun showWithPkType(pkType: Int) {
        setMessage(context.getString(if (pkType == 2) R.string.pk_type_current_happy else R.string.pk_type_current_gift))
        show()
    }

    companion object {
        fun newInstance(activity: Activity, liveId: String?, listener: PKTypeListener?): PkTypeDisplayDialog {
            return PkTypeDisplayDialog(activity, listener)
        }
    }
}
