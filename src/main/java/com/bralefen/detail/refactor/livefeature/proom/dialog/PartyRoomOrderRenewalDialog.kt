/*
 * Shows a bottom dialog with a guest's avatar and a countdown message that names the guest, plus a
 * renew button. onCreate creates the CountDownWorker, binds the views, and then starts the
 * countdown. Each tick rewrites the message through updateCountDownText, and the end of the
 * countdown dismisses the dialog. Pressing renew dismisses this dialog and opens
 * PartyRoomOrderConfirmDialog with the same ids. Detaching the window cancels the worker.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.base.countdown.CountDownWorker
import com.bralefen.base.dialog.BottomShowDialog
import com.bralefen.lite.R
import com.bralefen.utils.StringUtils

class PartyRoomOrderRenewalDialog private constructor(
        activity: Activity,
        private val guestId: String,
        private val liveId: String,
        private val roomId: String,
        private val orderId: String,
        private val nickname: String,
        private val avatar: String,
) : BottomShowDialog(activity) {

    companion object {

        /**
         * The constructor is private, so this factory is the only way callers build the dialog.
         */
        fun create(context: Activity, guestId: String, liveId: String, roomId: String, orderId: String, nickname: String, avatar: String): PartyRoomOrderRenewalDialog {
            return PartyRoomOrderRenewalDialog(context, guestId, liveId, roomId, orderId, nickname, avatar)
        }
    }

    private var backgroundView: SimpleDraweeView? = null
    private var countDownText: TextView? = null

    private var countDownWorker: CountDownWorker? = null

    override fun getLayoutResId(): Int = R.layout.dialog_party_room_order_renewal

    private fun loadBackground(url: String) {
        FrescoImageLoader.getInstance().loadImage(backgroundView, url, "proom")
    }

    private fun startCountDown() {
        loadBackground(avatar)
        // Writes 59 at once, so the text shows a value before the worker's first callback arrives.
        updateCountDownText(59)
        countDownWorker?.start(59, 1000)
    }

    private fun updateCountDownText(second: Int) {
        var tNick = nickname
        // long nicknames are cut to six characters
        if (!TextUtils.isEmpty(tNick) && tNick.length > 6) {
            // For example, "abcdefgh" becomes "abcdef...", while a name of six or fewer characters
            // is shown unchanged.
            tNick = tNick.substring(0, 6) + "..."
        }
        countDownText?.text = StringUtils.getString(R.string.party_room_order_renewal_count_down, tNick, second)
    }

    private fun openConfirmDialog() {
        // Dismissing first detaches this window, so onDetachedFromWindow cancels the countdown. A
        // later onCountDownOver then cannot fire while the confirm dialog is open.
        dismiss()
        PartyRoomOrderConfirmDialog.create(activity, guestId, liveId, roomId, 1, orderId).show()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.renew_button -> {
                openConfirmDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        countDownWorker = CountDownWorker(countDownListener)
        backgroundView = findViewById(R.id.avatar_view)
        countDownText = findViewById(R.id.count_down_text)
        findViewById<View>(R.id.renew_button).setOnClickListener(this)
        startCountDown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops further ticks from writing to views or calling dismiss after the dialog has gone.
        countDownWorker?.cancel()
    }

    /**
     * This property is initialised when the dialog is constructed, so it already exists when
     * onCreate passes it to the CountDownWorker.
     */
    private val countDownListener = object : CountDownWorker.CountDownListener {

        override fun onCountDown(second: Int) {
            updateCountDownText(second)
        }

        override fun onCountDownOver() {
            dismiss()
        }
    }
}
