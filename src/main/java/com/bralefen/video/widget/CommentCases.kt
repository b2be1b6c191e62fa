/*
 * Four use cases post a comment action through one helper, postComment. The helper builds a
 * ModelRequest, adds each parameter as a POST field and queues it on HttpClient. Its answer
 * reaches onResult either as the parsed comment or as a Left failure.
 */
package com.bralefen.video.widget

import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener

/** Posts a comment request; the answer is the comment it concerns, or the server's errno and message. */
private fun postComment(url: String, params: Map<String, String?>, onResult: (Either<Failure, FeedCommentItem>) -> Unit) {
    val request = ModelRequest(1, url, object : ModelRequestListener<FeedCommentItem> {
        override fun onAsyncResponse(response: FeedCommentItem?) {
        }

        override fun onResponse(response: FeedCommentItem?) {
            // A success without a parsed comment still counts as a failure, a plain ServerError
            // with no errno.
            onResult(if (response != null) Either.Right(response) else Either.Left(Failure.ServerError()))
        }

        override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: FeedCommentItem?) {
            // Keeps the server's errno and message, so FeedCommentDialogFragment.showError can
            // show the restriction tip for 1200 or the message otherwise.
            onResult(Either.Left(ErrorFailure(errno, msg)))
        }
    })
    // A null value is posted as an empty string rather than dropped, so every key of the map is
    // sent.
    params.forEach { (key, value) -> request.addPostParameter(key, value ?: "") }
    HttpClient.addRequest(request)
}

/** Adds a comment, or a reply to one; the answer is the comment as the list shows it. */
class AddCommentCase : UseCase<FeedCommentItem, AddCommentRequestParam>() {
    override fun execute(params: AddCommentRequestParam, onResult: (Either<Failure, FeedCommentItem>) -> Unit) {
        // A top-level comment arrives with empty first, reply and extend values, as
        // FeedCommentDialogFragment.sendComment builds it.
        postComment(HttpConstant.REPLY.commentAddUrl, mapOf("relate_id" to params.relateId, "first_id" to params.firstId,
                "reply_id" to params.replyId, "reply_type" to params.replyType, "extend" to params.extend,
                "content" to params.content, "feed_type" to params.feedType), onResult)
    }
}

/** Deletes a comment (a first one with its replies); the answer is the comment deleted. */
class DeletaCommentCase : UseCase<FeedCommentItem, DeleteCommentRequestParam>() {
    override fun execute(params: DeleteCommentRequestParam, onResult: (Either<Failure, FeedCommentItem>) -> Unit) {
        postComment(HttpConstant.REPLY.commentDeleteUrl, mapOf("relate_id" to params.relateId, "comment_id" to params.id), onResult)
    }
}

class FavoriteCommentCase : UseCase<FeedCommentItem, CommentFavoriteParam>() {
    override fun execute(params: CommentFavoriteParam, onResult: (Either<Failure, FeedCommentItem>) -> Unit) {
        // Only the feed and comment ids are posted; the count in the param stays with the caller.
        postComment(HttpConstant.REPLY.favoriteAddCommentUrl, mapOf("relate_id" to params.relateId, "comment_id" to params.id), onResult)
    }
}

class UnFavoriteCommentCase : UseCase<FeedCommentItem, CommentFavoriteParam>() {
    override fun execute(params: CommentFavoriteParam, onResult: (Either<Failure, FeedCommentItem>) -> Unit) {
        postComment(HttpConstant.REPLY.favoriteDeleteCommentUrl, mapOf("relate_id" to params.relateId, "comment_id" to params.id), onResult)
    }
}
