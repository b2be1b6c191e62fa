/*
 * Asks the server to remind a fans-group member to renew, sending the token, the member uid and,
 * when present, the anchor uid as secured POST parameters. The outcome reaches the caller once
 * through onResult: Right with the server's toast text passed through transform, or Left with a
 * message failure.
 */
package com.bralefen.fansgroup.member.service

import com.bralefen.env.AppEnvLite
import com.bralefen.fansgroup.member.RemindRechargeParams
import com.bralefen.fansgroup.member.RemindRechargeResult
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import org.json.JSONObject

object RemindRechargeServiceImpl : GetService<RemindRechargeParams, RemindRechargeResult> {
    private val NOTICE_URL = "https://${HttpConstant.paymentHost}/Club/noticeMemberRenew?f=android_new"
    override fun <T> run(
        params: RemindRechargeParams,
        onResult: (Either<out Failure, T>) -> Unit,
        transform: (RemindRechargeResult) -> T
    ) {
        // Without a connection it fails immediately with a fixed message and sends no request.
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            onResult(Either.Left(Failure.MsgFailure("网络不可用，请稍后重试~")))
            return
        }
        val request =
            SecurityPostJsonRequest(NOTICE_URL, object : JsonRequestListener {
                override fun onSuccess(json: JSONObject?) {
                    // optString yields an empty string when data lacks toast, so the fallback
                    // failure below is reached only when json or its data object is null. The
                    // return leaves onSuccess so that onResult fires only once.
                    json?.optJSONObject("data")?.optString("toast")?.let {
                        onResult(Either.Right(transform(RemindRechargeResult(it))))
                        return
                    }
                    onResult(Either.Left(Failure.MsgFailure("提醒失败,请稍后重试")))
                }

                override fun onError(
                    error: HttpError?,
                    errno: Int,
                    errmsg: String?,
                    json: JSONObject?
                ) {
                    // A missing server message becomes an empty string instead of null.
                    onResult(Either.Left(Failure.MsgFailure(errmsg ?: "")))
                }
            })
        request.addSecurityPostParameter("token", params.token)
        request.addSecurityPostParameter("member_uid", params.memberUid)
        // anchor_uid is left out of the request entirely when null, rather than being sent empty.
        params.anchorUid?.let {
            request.addSecurityPostParameter("anchor_uid", it)
        }
        HttpClient.addRequest(request)
    }
}
