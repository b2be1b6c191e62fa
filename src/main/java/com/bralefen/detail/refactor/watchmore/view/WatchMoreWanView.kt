package com.bralefen.detail.refactor.watchmore.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The room's play (H5 game) entries in the More dialog. The dialog's entry count follows the
 * entries added here; hiding the dialog hides them with it.
 */
class WatchMoreWanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface DialogCallback {
        fun dismissDialog()

        fun onCountChanged(count: Int)

        fun isDialogShowing(): Boolean
    }

    private var dialogCallback: DialogCallback? = null

    fun setDialogCallback(callback: DialogCallback?) {
        dialogCallback = callback
        callback?.onCountChanged(childCount)
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        dialogCallback?.onCountChanged(childCount)
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        dialogCallback?.onCountChanged(childCount)
    }

    /**
     * The dialog went away: the entries stop showing until it opens again.
     */
    fun onHide() {
        visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        visibility = View.VISIBLE
    }

    companion object {
        val tag = "WatchMoreWanView"
    }
}
