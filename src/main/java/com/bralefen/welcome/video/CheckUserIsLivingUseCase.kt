/*
 * Asks the user-living endpoint about a uid with a GET request and reports through onResult. An
 * answer gives a Right with the living flag and the live id; any failure gives a Left with
 * ServerError.
 */
package com.bralefen.welcome.video

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

/** Whether a user is living now, and which live is on. */
data class CheckUserIsLivingResult(val isLiving: Boolean, val liveId: String)

/**
 * Asks the server whether the user (by uid) is living.
 */
class CheckUserIsLivingUseCase : UseCase<CheckUserIsLivingResult, String?>() {

    override fun execute(params: String?, onResult: (Either<Failure, CheckUserIsLivingResult>) -> Unit) {
        val request = JsonRequest(HttpConstant.USER.userLivingUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                val data = json.optJSONObject("data")
                // A missing data object or field gives isLiving false and an empty liveId, still
                // as a Right.
                onResult(Either.Right(CheckUserIsLivingResult(data?.optBoolean("living") ?: false, data?.optString("liveid") ?: "")))
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                // The errno and message are dropped; callers see only ServerError.
                onResult(Either.Left(Failure.ServerError()))
            }
        })
        // A null uid is sent as an empty parameter.
        request.addGetParameter("uid", params ?: "")
        HttpClient.addRequest(request)
    }
}
