/*
 * Collects settings for a CountDownTipDialog through chained setters and applies them all to a new
 * dialog in build. Each setter stores one value and returns the builder, so the calls can be
 * chained in any order, and nothing reaches a dialog until build runs. Every build call creates a
 * fresh dialog from the current values, so one builder can produce several dialogs.
 */
package com.bralefen.dialog.builder

import android.content.Context
import com.bralefen.dialog.CountDownTipDialog
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.lite.R
import com.bralefen.utils.StringUtils
import kotlin.jvm.JvmStatic

class CountDownTipDialogBuilder constructor(context: Context) {
    private var context: Context = context
    /**
     * Defaults to true, and because build always calls setCancelable, this overrides the false
     * default of the dialog's constructor.
     */
    private var cancelable = true
    private var canceledOnTouchOutside = true
    /**
     * The confirm and cancel labels are resolved from resources once, when the builder is created.
     */
    private var confirmText: String? = StringUtils.getString(R.string.dialog_confirm)
    private var cancelText: String? = StringUtils.getString(R.string.dialog_cancel)
    private var title: String? = null
    private var content: String? = null
    private var dismissListener: CustomDialogNew.DismissListener? = null
    /**
     * Ten seconds by default, passed to the dialog unchanged.
     */
    private var countDownSeconds = 10
    private var tipTextRes = R.string.count_down_tip_format
    private var autoStart = true
    private var performClickOnBack = false
    fun build(): CountDownTipDialog {
        val result = CountDownTipDialog(context)
        result.setTitleText(title)
        result.setContentText(content)
        result.setDismissListener(dismissListener)
        result.setConfirmText(confirmText)
        result.setCancelText(cancelText)
        result.setCancelable(cancelable)
        result.setCanceledOnTouchOutside(canceledOnTouchOutside)
        // The countdown values are only stored on the dialog here; the count itself starts in the
        // dialog's show when autoStart is true.
        result.setCountDownSeconds(countDownSeconds)
        result.setTipTextRes(tipTextRes)
        result.setAutoStart(autoStart)
        result.setPerformClickOnBack(performClickOnBack)
        return result
    }

    fun setPerformClickOnBack(performClickOnBack: Boolean): CountDownTipDialogBuilder {
        this.performClickOnBack = performClickOnBack

        return this
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): CountDownTipDialogBuilder {
        this.canceledOnTouchOutside = canceledOnTouchOutside
        return this
    }

    fun setContent(content: String?): CountDownTipDialogBuilder {
        this.content = content
        return this
    }

    fun setAutoStart(autoStart: Boolean): CountDownTipDialogBuilder {
        this.autoStart = autoStart
        return this
    }

    fun setTipTextRes(tipTextRes: Int): CountDownTipDialogBuilder {
        this.tipTextRes = tipTextRes
        return this
    }

    fun setCountDownSeconds(countDownSeconds: Int): CountDownTipDialogBuilder {
        this.countDownSeconds = countDownSeconds
        return this
    }

    fun setDismissListener(dismissListener: CustomDialogNew.DismissListener?): CountDownTipDialogBuilder {
        this.dismissListener = dismissListener
        return this
    }

    fun setConfirmText(confirmText: String?): CountDownTipDialogBuilder {
        this.confirmText = confirmText
        return this
    }

    fun setTitle(title: String?): CountDownTipDialogBuilder {
        this.title = title
        return this
    }

    companion object {
        /**
         * Same as calling the constructor, and reachable from Java as a static method.
         */
        @JvmStatic
        fun createBuilder(context :Context):CountDownTipDialogBuilder{
            return CountDownTipDialogBuilder(context)
        }
    }
}
