package com.bralefen.guard.model

import com.bralefen.manager.PreferenceManagerLite

/**
 * The virtual PK's fixed texts and its once-per-user flags.
 */
object VirtualPKConstant {

    private val LOADING_TEXTS = arrayOf(".", "..", "...")

    /** The dots a busy PK button cycles through. */
    @JvmStatic
    fun loadingTexts(): Array<String> = LOADING_TEXTS

    @JvmStatic
    fun isMissionTipShown(uid: String?): Boolean = PreferenceManagerLite.getBoolean("virtual_pk_mission_tip_$uid", false)

    @JvmStatic
    fun setMissionTipShown(uid: String?, shown: Boolean) = PreferenceManagerLite.putBoolean("virtual_pk_mission_tip_$uid", shown)
}
