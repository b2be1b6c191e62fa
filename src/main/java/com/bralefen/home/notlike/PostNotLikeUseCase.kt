/*
 * Posts a dislike of a feed to the server and reports the outcome through the callback. execute
 * builds one JSON POST request with the feed's relateid and author and queues it on the shared
 * HTTP client. The request's listener then turns the reply into Either.Right on success or
 * Either.Left with a failure on error.
 */
package com.bralefen.home.notlike

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

/**
 * Tells the server a user does not like a feed, so that it leaves it out of their later pages.
 */
class PostNotLikeUseCase : UseCase<NotLikeResult, NotLikeParams>() {
    override fun execute(params: NotLikeParams, onResult: (Either<Failure, NotLikeResult>) -> Unit) {
        val request = JsonRequest(1, HttpConstant.HotCard.dislikeCoverUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) = onResult(Either.Right(NotLikeResult()))

            // A null or empty message maps to ServerError; any other text is carried in
            // MsgFailure.
            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) =
                    onResult(Either.Left(if (msg.isNullOrEmpty()) Failure.ServerError() else Failure.MsgFailure(msg)))
        })
        // Null ids are sent as empty strings rather than leaving the parameter out.
        request.addPostParameter("relateid", params.relateId ?: "")
        request.addPostParameter("author", params.authorId ?: "")
        HttpClient.addRequest(request)
    }
}
