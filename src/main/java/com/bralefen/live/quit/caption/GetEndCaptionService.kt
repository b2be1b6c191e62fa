/*
 * Fetches a live's end captions with a GET request carrying liveid. The three nickname lists in
 * the response's data object are parsed into an EndCaptionEntity, which goes through the caller's
 * transform. The result, or a failure, is reported through onResult.
 */
package com.bralefen.live.quit.caption

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

/** The server's end captions of a live: its top spenders, companions and new fans, by nickname. */
object GetEndCaptionService : GetService<GetEndCaptionParams, EndCaptionEntity> {

    override fun <T> run(params: GetEndCaptionParams, onResult: (Either<Failure, T>) -> Unit, transform: (EndCaptionEntity) -> T) {
        val request = JsonRequest(HttpConstant.LIVE.endCaptionUrl, object : JsonRequestListener {
            override fun onError(e: HttpError?, errno: Int, error: String?, detail: JSONObject?) {
                // A transport error becomes a FailureWrapper, with each null part turned into an
                // empty string.
                onResult(Either.Left(Failure.FailureWrapper(e?.toString() ?: "", errno.toString(), error ?: "", detail?.toString() ?: "")))
            }

            override fun onSuccess(response: JSONObject?) {
                val data = response?.optJSONObject("data")
                // A success with no data object counts as a server error, not as an empty result.
                if (data == null) {
                    onResult(Either.Left(Failure.ServerError()))
                    return
                }
                // A missing array gives an empty list. A non-object entry or a missing nickname
                // still yields a user with an empty name, so the order is kept.
                fun users(key: String) = data.optJSONArray(key)?.let { list ->
                    (0 until list.length()).map { EndCaptionEntity.User(list.optJSONObject(it)?.optString("nickname") ?: "") }
                } ?: emptyList()
                onResult(Either.Right(transform(EndCaptionEntity(users("topSpenders"), users("companions"), users("newFans")))))
            }
        })
        request.addGetParameter("liveid", params.liveId)
        HttpClient.addRequest(request)
    }
}
