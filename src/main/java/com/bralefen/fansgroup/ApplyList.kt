/*
 * Tells whether any application to an anchor's group chat is waiting. CheckApplyListUseCase hands
 * its Param to the service, which asks the payment host's getApplyList and reads data.total from
 * the reply. The use case turns that count into true when it is above zero, and passes any Failure
 * through as it came.
 */
package com.bralefen.fansgroup

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper

/** The applications to an anchor's group chat that wait for the anchor. */
interface GetApplyListService : GetServiceE<GetApplyListService.Param, Int> {
    data class Param(val anchorId: String, val cursor: String, val page: Int, val groupId: String) : ParamsAny() {
        /**
         * These are the request's query keys; the cursor goes out under the name offset.
         */
        init {
            params["anchor_uid"] = anchorId
            params["offset"] = cursor
            params["page"] = page
            params["group_id"] = groupId
        }
    }
}

object GetApplyListServiceImpl : GetApplyListService {
    private val URL = "https://${HttpConstant.paymentHost}/Club/getApplyList?f=android_new"

    override fun run(params: GetApplyListService.Param, onResult: (Either<Failure, Int>) -> Unit) {
        // A reply with no data object or no total counts as 0, which the use case reports as no
        // waiting application.
        HttpGetHelper.requestSecurityPure(URL, params, { it.optJSONObject("data")?.optInt("total") ?: 0 }, onResult)
    }
}

/** Whether any application waits: the point on the card. */
class CheckApplyListUseCase(private val service: GetApplyListService) : UseCase<Boolean, GetApplyListService.Param>() {
    override fun run(params: GetApplyListService.Param, onResult: (Either<Failure, Boolean>) -> Unit) {
        service.run(params) { result -> result.fold({ onResult(Either.Left(it)) }, { onResult(Either.Right(it > 0)) }) }
    }
}
