package com.bralefen.guard.model

import com.bralefen.bean.NobleBean
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.bean.equipments.EquipmentsBean

/**
 * The guard of a room's virtual pendant as the pendant and its dialogs show it: a user's image
 * (by uid) or a monster role (by roleKey, isMonstor), its progress, its fight and invasion state,
 * and when its guard ends. isLive: shown in the anchor's own live. A mystery user's noble and
 * equipments go with a tap on its card.
 */
class GuardAdapterBean(
    val liveId: String?,
    val uid: String?,
    val roleKey: String?,
    val nickname: String?,
    val avatar: String?,
    val isMonstor: Boolean,
    val isMystery: Boolean,
    val isLive: Boolean,
    val conNow: Int,
    val conTotal: Int,
    val conProgress: Int,
    val levelStr: String?,
    val giftLevel: Int,
    val screenshot: String?,
    val fightStatus: Int,
    val guardEndTime: Long,
    val invadeData: VirtualPKInfo.InvadeUser?,
    val animalBubble: VirtualPKInfo.Bubble?,
    val userBubble: VirtualPKInfo.Bubble?,
    val authorBubble: VirtualPKInfo.Bubble?,
    val expedition: VirtualPKInfo.Expedition?,
    val userMystery: Boolean = false,
    val noble: NobleBean? = null,
    val equipments: EquipmentsBean? = null
) {
    companion object {
        /** A plugin whose guard is not a user's image holds a monster role. */
        @JvmStatic
        fun toGuardAdapterBean(plugin: VirtualPKInfo.Plugin?, isHost: Boolean): GuardAdapterBean? {
            plugin ?: return null
            return GuardAdapterBean(plugin.liveId, plugin.uid, plugin.roleKey, plugin.nickname, plugin.avatar,
                plugin.is_user_image == 0, plugin.isMystery, isHost, plugin.conNow, plugin.conTotal, plugin.conProgress,
                plugin.levelStr, plugin.giftLevel, plugin.screenshot, plugin.fightStatus, plugin.endTime,
                plugin.invadeData, plugin.animalBubble, plugin.userBubble, plugin.authorBubble, plugin.expedition,
                plugin.userMystery, plugin.noble, plugin.equipments)
        }
    }
}
