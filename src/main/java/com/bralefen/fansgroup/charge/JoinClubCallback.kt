package com.bralefen.fansgroup.charge

import com.bralefen.fansgroup.bean.JoinClubBean

/** Told when the user joined or renewed a fans group. */
interface JoinClubCallback {
    fun onJoinClubSuccess(joinClubBean: JoinClubBean?, isShowFansBg: Boolean)
}
