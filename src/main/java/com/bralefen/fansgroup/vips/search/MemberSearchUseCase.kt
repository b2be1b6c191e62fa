/*
 * Prepares member searches for the service layer and turns the member-list reply into SearchMember
 * rows, skipping members already listed in the request and flagging the requester's row.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.fansgroup.member.mapMember

fun toServiceParams(p: MemberSearchParams): MemberSearchServiceParams = MemberSearchServiceParams(
    p.groupId,
    p.anchorId,
    p.keyword,
    p.role,
    p.cursor,
)

fun mapMemberList(fansMemberListBean: FansMemberListBean, params: MemberSearchParams): List<SearchMember> {
    // members already present in params are skipped; the one matching the requester is marked selected
    val targetMemberUids = params.memberUids.map { it.member.uid }.toSet()
    // A missing my section counts as not VIP; this flag, the colonel uid and the club are read
    // once and shared by every mapped row.
    val isVipUser = fansMemberListBean.my?.vip_user ?: false
    val colonelUid = fansMemberListBean.colonel?.uid
    val club = fansMemberListBean.club
    // A null list gives an empty result, never null.
    return fansMemberListBean.list
        ?.asSequence()
        ?.filter { !targetMemberUids.contains(it.uid) }
        ?.map {
            val member = mapMember(it, club, params.operationIdempotenceKey ?: "", colonelUid, isVipUser)
            SearchMember(member.uid == params.requester, member, it.user_info)
        }
        ?.toList()
        ?: emptyList()
}
