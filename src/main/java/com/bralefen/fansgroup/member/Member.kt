package com.bralefen.fansgroup.member

import com.bralefen.bean.AuchorBean
import com.bralefen.fansgroup.beanv2.FansClubInfo
import com.bralefen.fansgroup.beanv2.MemberInfo
import com.bralefen.user.UserUtilsLite

/** A row of the members list. */
interface MemberListItem

/**
 * A member as the list shows it; canRemind when the viewer (the anchor or a VIP) may remind them to renew.
 */
data class Member(
    val uid: String,
    val level: Int,
    val score: Long,
    val expireTime: Long,
    val clubName: String,
    val isSelf: Boolean,
    val isColonel: Boolean,
    val canRemind: Boolean,
    val token: String,
    val user: AuchorBean?,
) : MemberListItem {
    val isExpired: Boolean get() = expireTime * 1000 <= System.currentTimeMillis()
}

fun mapMember(info: MemberInfo, club: FansClubInfo?, token: String, colonelUid: String?, isVipUser: Boolean): Member {
    val self = info.uid == UserUtilsLite.getUserId()
    return Member(
        info.uid ?: "",
        info.level,
        info.score,
        info.expire_time,
        club?.club_name ?: "",
        self,
        info.uid == colonelUid,
        !self && isVipUser,
        token,
        info.user_info,
    )
}
