/*
 * Builds and runs the apply-group-chat request. The params class fills the request map, and the
 * service sends it to the payment host's Club/applyGroupChat path and turns the answer into a
 * result. The use case hands each call to whichever service it was given.
 */
package com.bralefen.imchat.group

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper

/**
 * Applying to the chat of the fans group of anchorID (groupId when the caller knows it).
 */
data class ApplyGroupChatParams(val anchorID: String, val groupId: String = "", val traceId: String = "") : ParamsAny() {
    init {
        params["anchor_uid"] = anchorID
        // groupId and traceId default to empty, so all three keys are always put, with empty
        // values when not known.
        params["group_id"] = groupId
        params["trace_id"] = traceId
    }
}

data class ApplyGroupChatResult(val toast: String, val status: Int)

class ApplyGroupChatServiceImpl : GetServiceE<ApplyGroupChatParams, ApplyGroupChatResult> {
    override fun run(params: ApplyGroupChatParams, onResult: (Either<Failure, ApplyGroupChatResult>) -> Unit) {
        // A missing toast becomes empty and a missing status becomes 0.
        HttpGetHelper.requestSecurityX(
            "https://${HttpConstant.paymentHost}/Club/applyGroupChat?f=android_new",
            params,
            { ApplyGroupChatResult(it.optString("toast", ""), it.optInt("status")) },
            onResult,
            HttpGetHelper::defaultFailureFun,
            true
        )
    }
}

class ApplyGroupChatUseCase(private val service: GetServiceE<ApplyGroupChatParams, ApplyGroupChatResult>) :
    UseCase<ApplyGroupChatResult, ApplyGroupChatParams>() {
    override fun run(params: ApplyGroupChatParams, onResult: (Either<Failure, ApplyGroupChatResult>) -> Unit) {
        service.run(params, onResult)
    }
}
