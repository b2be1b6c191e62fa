package com.bralefen.detail.refactor.livefeature.actionbar

import android.app.Activity
import com.bralefen.bean.AuchorBean
import com.bralefen.detail.gift.GiftManagerCache
import com.bralefen.detail.gift.GiftSendManager
import com.bralefen.detail.gift.model.GiftModel
import com.bralefen.utils.ToastUtils

/**
 * The bottom bar's one-tap gift: the room's cheapest gift of its gift list, sent once a tap to the
 * anchor of the room.
 */
class FastGiftManager private constructor() {

    interface FastGiftRequestCallback {
        /** Whether the room the answer is for is still the one on screen. */
        fun isCurrentRoom(relateId: String?): Boolean

        fun onFastGiftLoaded(fastGift: FastGift?)
    }

    private val sendManager = GiftSendManager()

    /** Finds the room's one-tap gift in its gift list (a party room's when proomId is set). */
    fun requestFastGift(author: String?, roomId: String?, proomId: String?, callback: FastGiftRequestCallback) {
        val platform = if (proomId.isNullOrEmpty()) PLATFORM_LIVE else PLATFORM_PROOM
        GiftManagerCache.getInstance().loadGiftList(platform) { list ->
            if (!callback.isCurrentRoom(roomId)) {
                return@loadGiftList
            }
            val cheapest = list?.giftPortTabModels?.flatten()?.filter { it.amount > 0 }?.minByOrNull { it.amount }
            callback.onFastGiftLoaded(cheapest?.let { toFastGift(it) }?.takeIf { it.isValid })
        }
    }

    /** Sends the gift (num of it) to the anchor, for the room's feed. */
    fun sendGift(activity: Activity?, gift: FastGift?, authorUid: String?, relateId: String?) {
        val model = gift?.giftid?.let { GiftManagerCache.getInstance().getGiftModel(it) }
        if (activity == null || model == null || authorUid.isNullOrEmpty()) {
            activity?.let { ToastUtils.showToast(it, "礼物不可用") }
            return
        }
        model.tempPay = model.amount * gift.num
        val author = AuchorBean()
        author.uid = authorUid
        sendManager.sendGift(model, PLATFORM_LIVE, author, relateId, "{\"num\":${gift.num}}", 0, relateId, 0)
    }

    private fun toFastGift(model: GiftModel): FastGift {
        val gift = FastGift()
        gift.giftid = model.giftid
        gift.name = model.giftname
        gift.image = model.icon
        return gift
    }

    companion object {
        const val PLATFORM_LIVE = 1
        const val PLATFORM_PROOM = 2

        val instance: FastGiftManager by lazy { FastGiftManager() }
    }
}
