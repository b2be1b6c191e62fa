package com.bralefen.fansgroup.accompany

import com.bralefen.fansgroup.accompany.usecase.GiftInfo
import com.bralefen.fansgroup.base.FansGroupBaseFragment

/** The page where a member signs in to the group each day; the group page keeps its bar hidden until signed. */
open class AccompanyFragment : FansGroupBaseFragment()

/** Told whether the member has signed in today. */
interface OnClubSignCallback {
    fun onSignStateChanged(isSign: Boolean, refresh: Boolean)
}

/** Told of the gifts a sign-in awarded. */
interface OnGetAward {
    fun onGiftsUpdated(giftInfos: List<GiftInfo>)
    fun onFailed()
}
