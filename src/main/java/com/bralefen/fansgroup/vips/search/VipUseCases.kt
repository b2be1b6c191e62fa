/*
 * Builds the seat-change requests. VipServiceParams copies its pairs into the request parameters
 * and keeps path apart for the URL. VipServiceImpl sends a request to that path on the payment
 * host and reads data.toast into a VipResult. SetVipMemberUseCase and UnsetVipUseCase each build
 * the parameters for one path and hand the service's result straight to their caller.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper
import com.bralefen.user.UserUtilsLite

/** The server's answer to a seat change. */
data class VipResult(val toast: String)

/** Seats member in VIP seat memberType of the signed-in anchor's group. */
data class SetVipMemberParams(val memberType: Int, val searchMember: SearchMember)

data class UnsetVipParams(val anchorId: String, val memberType: Int)

/** The seat requests: path and its parameters. */
class VipServiceParams(val path: String, vararg values: Pair<String, Any>) : ParamsAny() {
    init {
        // Pairs are copied in order, so a key that appears twice keeps its last value.
        values.forEach { params[it.first] = it.second }
    }
}

object VipServiceImpl : GetServiceE<VipServiceParams, VipResult> {
    override fun run(params: VipServiceParams, onResult: (Either<Failure, VipResult>) -> Unit) {
        // A reply without data or without toast produces an empty toast, and it still counts as a
        // success.
        HttpGetHelper.requestSecurityPure("https://${HttpConstant.paymentHost}${params.path}?f=android_new", params,
            { VipResult(it.optJSONObject("data")?.optString("toast") ?: "") }, onResult)
    }
}

class SetVipMemberUseCase(private val service: GetServiceE<VipServiceParams, VipResult> = VipServiceImpl) :
    UseCase<VipResult, SetVipMemberParams>() {
    override fun run(params: SetVipMemberParams, onResult: (Either<Failure, VipResult>) -> Unit) {
        // anchor_uid is the signed-in user's id rather than an anchor id taken from params, and
        // position is the seat's memberType.
        service.run(VipServiceParams("/Club/setVip", "anchor_uid" to UserUtilsLite.getUserId(),
            "position" to params.memberType, "member_uid" to params.searchMember.member.uid), onResult)
    }
}

class UnsetVipUseCase(private val service: GetServiceE<VipServiceParams, VipResult> = VipServiceImpl) :
    UseCase<VipResult, UnsetVipParams>() {
    override fun run(params: UnsetVipParams, onResult: (Either<Failure, VipResult>) -> Unit) {
        // Unlike set, this sends the anchor id it was given.
        service.run(VipServiceParams("/Club/unsetVip", "anchor_uid" to params.anchorId, "position" to params.memberType), onResult)
    }
}
