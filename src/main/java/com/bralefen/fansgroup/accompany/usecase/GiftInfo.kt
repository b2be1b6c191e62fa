package com.bralefen.fansgroup.accompany.usecase

/** A gift a sign-in awarded, and how many. */
data class GiftInfo(val giftId: String, val name: String, val count: Int)
