/*
 * A confirmation dialog whose confirm button text counts down and which presses confirm by itself
 * when the count ends. The worker created in onCreate drives onCountDown, which rewrites the
 * button text through tipTextRes, and onCountDownOver, which clicks confirm and dismisses. show
 * starts the count when autoStart is set; otherwise the caller calls startCountDown after show.
 * Detaching from the window cancels the worker.
 */
package com.bralefen.dialog

import android.content.Context
import android.os.Bundle
import com.bralefen.base.countdown.CountDownWorker
import com.bralefen.lite.R
import com.bralefen.utils.StringUtils

class CountDownTipDialog @JvmOverloads constructor(
    context: Context,
    mIsCancelable: Boolean = false
) : CustomDialogNew(context, mIsCancelable) {

    private var countDownSeconds: Int = 0
    private var tipTextRes = R.string.count_down_tip_format
    private var autoStart = true
    private var performClickOnBack = false
    private var countDownWorker: CountDownWorker? = null
    private val countDownListener = object : CountDownWorker.CountDownListener {
        override fun onCountDown(second: Int) {
            setCountDownText(second)
        }

        override fun onCountDownOver() {
            confirmButton.performClick()
            dismiss()
        }
    }

    fun setPerformClickOnBack(performClickOnBack: Boolean) {
        this.performClickOnBack = performClickOnBack
    }

    fun setAutoStart(autoStart: Boolean) {
        this.autoStart = autoStart
    }

    override fun onBackPressed() {
        if (performClickOnBack) {
            confirmButton.performClick()
        }
        // Confirm is clicked before the default back handling runs, so its action still happens
        // when back closes the dialog.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The worker is null until this runs, so startCountDown called earlier sets the text but
        // starts nothing.
        countDownWorker = CountDownWorker(countDownListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownWorker?.cancel()
    }

    fun setTipTextRes(tipTextRes: Int) {
        this.tipTextRes = tipTextRes
    }

    fun setCountDownSeconds(countDownSeconds: Int) {
        this.countDownSeconds = countDownSeconds
    }

    private fun setCountDownText(second: Int) {
        val temp = confirmButton
        temp?.text = StringUtils.getString(tipTextRes, second)
    }

    fun startCountDown() {
        // The text is set at once so the starting value shows before the worker's first tick.
        setCountDownText(countDownSeconds)
        countDownWorker?.start(countDownSeconds, 1000)
    }

    override fun show() {
        // super.show creates the dialog first, so countDownWorker already exists when
        // startCountDown uses it.
        super.show()
        if (autoStart) {
            startCountDown()
        }
    }
}
