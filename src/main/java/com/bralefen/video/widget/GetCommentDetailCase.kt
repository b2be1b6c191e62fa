/*
 * Fetches a FeedCommentItem from the secondCommentsUrl endpoint for a relate id and first id, and
 * reports it as an Either. A numeric cursor persists between calls. Each request sends it, and
 * each non-null response replaces it with the response's offset, so repeated execute calls move
 * forward. HTTP failures keep their errno and message, while a null body becomes a ServerError.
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
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener

class GetCommentDetailCase:UseCase<FeedCommentItem, CommentDetailRequestParam>() {
    /**
     * Starts at 0 and only changes on a non-null response or through setOffset. Callers must reset
     * it themselves to start over.
     */
    private var offset:Int=0
    override fun execute(params: CommentDetailRequestParam, onResult: (Either<Failure, FeedCommentItem>) -> Unit) {
        val request=ModelRequest(0,HttpConstant.REPLY.secondCommentsUrl,object:ModelRequestListener<FeedCommentItem>{
            override fun onAsyncResponse(item: FeedCommentItem?) {

            }

            override fun onFailure(error: HttpError?, errno: Int, message: String?, item: FeedCommentItem?) {
                onResult(Either.Left(ErrorFailure(errno,message)))
                resetTask(null)
            }

            override fun onResponse(item: FeedCommentItem?) {
                item?.let {
                    // The cursor is stored before onResult runs, so a follow-up request made from
                    // the callback already uses the next offset.
                    setOffset(item.offset)
                    onResult(Either.Right(item))
                    resetTask(null)
                }?:let {
                    // The cursor keeps its previous value here.
                    onResult(Either.Left(Failure.ServerError()))
                }

            }
        })
        request.addGetParameter("relate_id",params.relateId)
        request.addGetParameter("first_id",params.firstId)
        request.addGetParameter("offset",offset.toString())
        request.addGetParameter("num",params.num.toString())
        HttpClient.addRequest(request)
    }
    fun setOffset(offset:Int){
        this.offset=offset
    }
    fun resetTask(task: HttpTask?){

    }
}
