package com.bralefen.detail.refactor.livefeature.actionbar

import android.app.Activity
import com.bralefen.bean.AuchorBean
import com.bralefen.detail.gift.GiftManagerCache
import com.bralefen.detail.gift.GiftSendManager
import com.bralefen.lashou.view.buff.BuffGiftManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.SecurityPostModelRequest
import com.bralefen.utils.ToastUtils

/**
 * The bottom bar's one-tap gift: the gift the server names for the room, sent once a tap to the
 * anchor of the room.
 */
class FastGiftManager private constructor() {

    interface FastGiftRequestCallback {
        /** Whether the room the answer is for is still the one on screen. */
        fun isCurrentRoom(relateId: String?): Boolean

        fun onFastGiftLoaded(fastGift: FastGift?)
    }

    private val sendManager = GiftSendManager()

    /**
     * Asks the server for the room's one-tap gift (a party room's when proomId is set): none when the room has
     * none. The gift list (which a tap sends from) is loaded first.
     */
    fun requestFastGift(author: String?, roomId: String?, proomId: String?, callback: FastGiftRequestCallback) {
        val platform = if (proomId.isNullOrEmpty()) PLATFORM_LIVE else PLATFORM_PROOM
        GiftManagerCache.getInstance().loadGiftList(platform) {
            val request = SecurityPostModelRequest(fastGiftUrl, object : ModelRequestListener<FastGift?> {
                override fun onAsyncResponse(gift: FastGift?) {
                }

                override fun onFailure(e: HttpError?, errno: Int, error: String?, gift: FastGift?) {
                }

                override fun onResponse(gift: FastGift?) {
                    if (callback.isCurrentRoom(roomId)) {
                        callback.onFastGiftLoaded(gift?.takeIf { it.isValid })
                    }
                }
            })
            request.addSecurityPostParameter("author", author)
            request.addSecurityPostParameter("relateid", roomId)
            request.addSecurityPostParameter("proomid", proomId)
            HttpClient.execute(request)
        }
    }

    /** Sends the gift (num of it) to the anchor, for the room's feed: each at the running price buff's price, as the gift panel prices it. */
    fun sendGift(activity: Activity?, gift: FastGift?, authorUid: String?, relateId: String?) {
        val model = gift?.giftid?.let { GiftManagerCache.getInstance().getGiftModel(it) }
        if (activity == null || gift == null || model == null || authorUid.isNullOrEmpty()) {
            activity?.let { ToastUtils.showToast(it, "礼物不可用") }
            return
        }
        val buff = BuffGiftManager.getInstance()
        val price = if (!BuffGiftManager.isBuffEligible(PLATFORM_LIVE, model) && buff.isBuffActive("price")) {
            Math.ceil((model.price * buff.getBuffRatio("price")).toDouble()).toLong()
        } else {
            model.price
        }
        model.tempPay = price * gift.num
        val author = AuchorBean()
        author.uid = authorUid
        sendManager.sendGift(model, PLATFORM_LIVE, author, relateId, "{\"num\":${gift.num}}", 0, relateId, 0)
    }

    companion object {
        const val PLATFORM_LIVE = 1
        const val PLATFORM_PROOM = 2
        private val fastGiftUrl = "https://" + HttpConstant.liveHost + "/Gift/getFastGift"

        val instance: FastGiftManager by lazy { FastGiftManager() }
    }
}
