package com.bralefen.fansgroup.member

/**
 * A page of count members of the anchor's fans group, from offset.
 */
data class GetMemberServiceParams(val anchorUid: String, val offset: Int, val count: Int)

/**
 * Reminding a member to renew; anchorUid only when the caller knows it.
 */
data class RemindRechargeParams(val token: String, val memberUid: String, val anchorUid: String? = null)

data class RemindRechargeResult(val toast: String)
