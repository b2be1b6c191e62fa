/*
 * Fetches an anchor's fans group card for a viewer, then its top three members, and wraps the card
 * in PersonalFansGroupInfo, which answers membership, expiry and ids from it. A failed card
 * request fails the whole result, but a failed top-three request only leaves that list empty.
 */
package com.bralefen.fansgroup.mygroup

import com.bralefen.fansgroup.beanv2.ClubCardData
import com.bralefen.fansgroup.beanv2.MemberInfo
import com.bralefen.fansgroup.member.service.GetTop3MemberServiceImpl
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny
import com.bralefen.kotlin.UseCase

/**
 * Only anchor_uid and uid go into the request params.
 */
data class GetPersonalFansGroupParams(val anchorID: String, val userID: String, val imChatStyle: Int = 1, val rankStyle: Int = 1) :
    ParamsAny() {
    init {
        params["anchor_uid"] = anchorID
        params["uid"] = userID
    }
}

/**
 * An anchor's fans group with the viewer's membership and its top three members.
 */
class PersonalFansGroupInfo(private val card: ClubCardData) {
    fun getCardClass(): ClubCardData = card

    fun getMemberCount(): Int = card.member_count

    fun getGroupId(): String = card.group_id ?: ""

    /**
     * Falls back from the club id to the anchor's uid, then to an empty string.
     */
    fun getClubId(): String = card.club?.club_id ?: card.anchor?.uid ?: ""

    fun isMember(): Boolean = card.my != null

    /**
     * expire_time is in seconds. A viewer with no membership never counts as expired.
     */
    fun isExpired(): Boolean = card.my?.let { it.expire_time * 1000 <= System.currentTimeMillis() } ?: false

    /** The bar joins a group the viewer is not in, renews or quits one they are in; an expired one only when asked. */
    fun shouldShowBottom(showWhenExpired: Boolean): Boolean = !isExpired() || showWhenExpired
}

class GetPersonalFansGroupUseCase(
    private val groupInfoService: GetService<GetPersonalFansGroupParams, ClubCardData>,
    private val userGroupService: GetServiceE<GetTop3MemberServiceImpl.Params, List<MemberInfo>>,
) : UseCase<PersonalFansGroupInfo, GetPersonalFansGroupParams>() {
    override fun run(params: GetPersonalFansGroupParams, onResult: (Either<Failure, PersonalFansGroupInfo>) -> Unit) {
        // The two requests run one after the other, and the identity mapper passes the card
        // through as it is.
        groupInfoService.run(params, { card: Either<Failure, ClubCardData> ->
            card.fold({ onResult(Either.Left(it)) }) { data ->
                userGroupService.run(GetTop3MemberServiceImpl.Params(params.anchorID)) { top ->
                    top.fold({ data.top3 = emptyList() }, { data.top3 = it })
                    // top3 is set on the card before it is wrapped, so the result carries either
                    // the fetched list or an empty one.
                    onResult(Either.Right(PersonalFansGroupInfo(data)))
                }
            }
        }) { it }
    }
}
