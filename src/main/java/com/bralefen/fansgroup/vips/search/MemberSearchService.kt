/*
 * Searches a group's members for a VIP seat. MemberSearchUseCase converts its MemberSearchParams
 * through toServiceParams, runs the service, and maps the returned member list bean into a
 * MemberSearchResult with mapMemberList, which is also given the original params. The default
 * service, MemberSearchServiceImpl, requests /Club/searchMember with the group, anchor, keyword,
 * role and offset. A different service can be passed to the use case constructor.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.fansgroup.member.service.parseFansMemberList
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper

/**
 * A search of the group's members for a seat (role): memberUids are left out, requester's row is marked.
 */
data class MemberSearchParams(
    val groupId: String,
    val anchorId: String,
    val keyword: String,
    val role: Int,
    val cursor: String?,
    val requester: String?,
    val memberUids: List<SearchMember>,
    val filterTag: String?,
    val operationIdempotenceKey: String? = null,
)

data class MemberSearchServiceParams(val groupId: String, val anchorId: String, val keyword: String, val role: Int, val cursor: String?) :
    ParamsAny() {
    init {
        params["group_id"] = groupId
        params["anchor_uid"] = anchorId
        params["keyword"] = keyword
        params["role"] = role
        // A null cursor asks for the first page and is sent as "0".
        params["offset"] = cursor ?: "0"
    }
}

/**
 * One page of search results: more and offset come from the server's bean, and data holds the
 * members after mapping.
 */
data class MemberSearchResult(val more: Boolean, val offset: String?, val data: List<SearchMember>)

object MemberSearchServiceImpl : GetServiceE<MemberSearchServiceParams, FansMemberListBean> {
    private val URL = "https://${HttpConstant.paymentHost}/Club/searchMember?f=android_new"

    override fun run(params: MemberSearchServiceParams, onResult: (Either<Failure, FansMemberListBean>) -> Unit) {
        // A body that parseFansMemberList cannot read becomes an empty bean, which is passed on as
        // a success rather than a failure.
        HttpGetHelper.requestSecurityPure(URL, params, { parseFansMemberList(it) ?: FansMemberListBean() }, onResult)
    }
}

class MemberSearchUseCase(private val service: GetServiceE<MemberSearchServiceParams, FansMemberListBean> = MemberSearchServiceImpl) :
    UseCase<MemberSearchResult, MemberSearchParams>() {
    override fun run(params: MemberSearchParams, onResult: (Either<Failure, MemberSearchResult>) -> Unit) {
        service.run(toServiceParams(params)) { result ->
            result.fold({ onResult(Either.Left(it)) }, {
                onResult(Either.Right(MemberSearchResult(it.more, it.offset.toString(), mapMemberList(it, params))))
            })
        }
    }
}
