/*
 * Requests a page of feed comments from firstCommentsUrl and reports the parsed
 * FeedCommentItemList as an Either. A string cursor starts at "0" and is sent with every request.
 * After each non-null response it is replaced by the response's offset, so successive calls page
 * forward until a caller resets it with setOffset. Every HTTP failure becomes a plain ServerError,
 * dropping the errno and message.
 */
package com.bralefen.video.widget

import com.bralefen.bean.comment.FeedCommentItemList
import com.bralefen.blacklist.BlackManager
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.lite.R
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.StringUtils

class GetFeedCommentUseCase : UseCase<FeedCommentItemList, FeedCommentRequestParam>() {
    init {
        BlackManager.getInstance()
        StringUtils.getString(R.string.nt)
    }
    private var offset: String = "0"
    override fun execute(params: FeedCommentRequestParam, onResult: (Either<Failure, FeedCommentItemList>) -> Unit) {
        val request = ModelRequest(0, HttpConstant.REPLY.firstCommentsUrl, object : ModelRequestListener<FeedCommentItemList> {
            override fun onAsyncResponse(item: FeedCommentItemList?) {
            }

            override fun onFailure(error: HttpError?, errno: Int, message: String?, item: FeedCommentItemList?) {
                onResult.invoke(Either.Left(Failure.ServerError()))
                resetTask(null)
            }

            override fun onResponse(item: FeedCommentItemList?) {
                item?.let {
                    // Saving the cursor before invoking onResult means a load-more started from
                    // the callback already requests the next page.
                    setOffset(item.offset)
                    onResult.invoke(Either.Right(item))
                    resetTask(null)
                } ?: let {
                    // A null body leaves the cursor unchanged, so a retry requests the same page.
                    onResult.invoke(Either.Left(Failure.ServerError()))
                }

            }

        })

        request.addGetParameter("relate_id", params.pid)
        // Sends the stored cursor; params.offset only decides the direction value.
        request.addGetParameter("offset", offset)
        request.addGetParameter("direct", params.getDirect())
        HttpClient.addRequest(request)
    }

    fun setOffset(offset: String) {
        this.offset = offset
    }

    fun resetTask(task: HttpTask?) {

    }

}
