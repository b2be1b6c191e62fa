/*
 * Asks the user to confirm a paid seat order with a guest. onCreate fetches the guest's price and
 * minutes into guestInfo and the price line, and the confirm button then orders them through
 * createRoomOrder with the ids given to create. Until that fetch succeeds every click is ignored.
 * A failed fetch closes the dialog, while a failed order keeps it open.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bralefen.base.dialog.BottomShowDialog
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils
import com.bralefen.detail.refactor.livefeature.proom.bean.PartyRoomGuestInfoBean
import com.bralefen.lite.R
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils

/**
 * Confirms a paid seat order with a party-room guest: shows the guest's price for the guest's
 * minutes, and orders them (renew 1: the order goes on from an ending one).
 */
class PartyRoomOrderConfirmDialog private constructor(
    activity: Activity,
    private val guestId: String,
    private val liveId: String,
    private val roomId: String,
    private val renew: Int,
    private val orderId: String,
) : BottomShowDialog(activity) {

    companion object {
        /**
         * The only way to build one, since the constructor is private.
         */
        fun create(context: Activity, guestId: String, liveId: String, roomId: String, renew: Int, orderId: String): PartyRoomOrderConfirmDialog {
            return PartyRoomOrderConfirmDialog(context, guestId, liveId, roomId, renew, orderId)
        }
    }

    /**
     * Null until the guest info arrives; it gates the confirm button.
     */
    private var guestInfo: PartyRoomGuestInfoBean? = null
    private var priceText: TextView? = null

    override fun getLayoutResId(): Int = R.layout.dialog_party_room_order_confirm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        priceText = findViewById(R.id.order_price_text)
        findViewById<View>(R.id.order_confirm_button).setOnClickListener(this)
        ProomNetUtils.getGuestInfo(guestId, object : ModelRequestListener<PartyRoomGuestInfoBean> {
            override fun onAsyncResponse(response: PartyRoomGuestInfoBean?) {}

            override fun onResponse(response: PartyRoomGuestInfoBean?) {
                // A null answer leaves the price blank and the button inert. Otherwise, for
                // example, price 50 and num 30 fill the string's two slots with 50 and 30.
                guestInfo = response ?: return
                priceText?.text = StringUtils.getString(R.string.party_room_order_price, response.price, response.num)
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: PartyRoomGuestInfoBean?) {
                ToastUtils.showToast(context, msg)
                dismiss()
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // super.onClick runs for every view first; the order itself waits for loaded info and the
        // confirm button.
        val info = guestInfo ?: return
        if (v?.id != R.id.order_confirm_button) {
            return
        }
        // The order carries the fetched price and minutes, so it asks for what the dialog showed.
        ProomNetUtils.createRoomOrder(guestId, liveId, roomId, info.price, info.num, "", renew, orderId,
            object : ModelRequestListener<PartyRoomGuestInfoBean> {
                override fun onAsyncResponse(response: PartyRoomGuestInfoBean?) {}

                override fun onResponse(response: PartyRoomGuestInfoBean?) {
                    ToastUtils.showToast(context, R.string.party_room_order_sent)
                    dismiss()
                }

                // A failed order only toasts, so the user can press confirm again.
                override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: PartyRoomGuestInfoBean?) {
                    ToastUtils.showToast(context, msg)
                }
            })
    }
}
