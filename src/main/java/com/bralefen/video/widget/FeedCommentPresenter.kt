/*
 * Connects the comment panel to the comment use cases and sends each Either result back to the
 * attached view or to the list wrapper's RefreshCallback. refreshComments stores the feed id and
 * resets the paging cursor. Later load-more and head-refresh calls reuse that id. They also reuse
 * the cursor that feedCommentUseCase advanced on its last successful page. Because every view call
 * is null-safe, results that arrive before attachView are dropped.
 */
package com.bralefen.video.widget

import android.util.Log

import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.main.feed.RecyclerListViewWrapper

class FeedCommentPresenter : RecyclerListViewWrapper.RefreshListener<List<FeedCommentItem>, List<FeedCommentItem>>,FeedCommentContract.Presenter {
    /**
     * Set only by attachView; while it is null, results meant for the view are silently discarded.
     */
    private var view: FeedCommentContract.View? = null
    /**
     * Set by refreshComments; until then, load-more and head refresh send an empty relate id.
     */
    private var feedId:String?=null
    /**
     * Nothing in this class assigns this, so load-more sends an empty offset, which makes
     * getDirect return "1". The cursor actually sent lives in feedCommentUseCase.
     */
    private var offset:String?=null
    /**
     * One instance serves refresh, load-more and head refresh, so all three share its stored
     * cursor.
     */
    private val feedCommentUseCase=GetFeedCommentUseCase()
    private val addCommentCase=AddCommentCase()
    private val deleteCommentCase=DeletaCommentCase()
    private val unFavoriteCommentCase=UnFavoriteCommentCase()
    private val favoriteCommentCase=FavoriteCommentCase()
    private fun setFeedId(feedId:String) {
        Log.d("feedId","value $feedId")
        this.feedId = feedId

    }
    /**
     * Continues from the cursor saved by the previous successful page. On failure, the footer gets
     * a null list with both flags false.
     */
    override fun loadMoreComments(callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?) {
        val param=FeedCommentRequestParam(pid = feedId?:"",offset = offset?:"")
        feedCommentUseCase.execute(param){
            it.fold(ifLeft = {
                callback?.onFooterRefresh(null,false,false)
            }, ifRight = {
                callback?.onFooterRefresh(it.comments_first,true,it.more)
            })
        }
    }

    override fun refreshComments(feedId: String,refresh:Boolean) {
        this.setFeedId(feedId)
        val param=FeedCommentRequestParam(pid = feedId)
        // Resets the cursor so a newly shown feed starts at the first page. The param's default
        // offset "0" gives direction "0".
        feedCommentUseCase.setOffset("0")
        feedCommentUseCase.execute(param){
            it.fold(ifLeft = {
                view?.showComments(null,false,false)
            }, ifRight = {
                view?.showFeedComments(it)
                view?.showComments(it.comments_first,true,it.more)
            })
        }
    }

    override fun addComment(addCommentParam: AddCommentRequestParam) {
        addCommentCase.execute(addCommentParam){
            it.fold(ifLeft = {
                view?.showError(it)
            }, ifRight = {
                view?.onCommentAdded(it)
            })
        }
    }

    override fun deleteComment(deleteCommentParam: DeleteCommentRequestParam) {
        deleteCommentCase.execute(deleteCommentParam){
            it.fold(ifLeft = {
                view?.showError(it)
            }, ifRight = {
                view?.onCommentDeleted(it)
            })
        }
    }

    override fun unfavoriteComment(favoriteParam: CommentFavoriteParam) {
        unFavoriteCommentCase.execute(favoriteParam){
            it.fold(ifLeft = {
                view?.onFavoriteError(it,favoriteParam)
            }, ifRight = {
                view?.onFavoriteUpdated(CommentFavoriteUpdate(false,favoriteParam.id,1))
            })
        }
    }

    override fun favoriteComment(favoriteParam: CommentFavoriteParam) {
        favoriteCommentCase.execute(favoriteParam){
            it.fold(ifLeft = {
                view?.onFavoriteError(it,favoriteParam)
            }, ifRight = {
                view?.onFavoriteUpdated(CommentFavoriteUpdate(true,favoriteParam.id,1))
            })
        }
    }

    override fun attachView(v: FeedCommentContract.View) {
        this.view=v
    }

    override fun refreshHeadComments(callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?, refresh: Boolean) {
        // Resets the shared cursor so the head refresh starts from the first page instead of
        // continuing after the last page loaded.
        val param=FeedCommentRequestParam(pid = feedId?:"")
        feedCommentUseCase.setOffset("0")
        feedCommentUseCase.execute(param){
            it.fold(ifLeft = {
                callback?.onHeadRefresh(null,false,false)
            }, ifRight = {
                callback?.onHeadRefresh(it.comments_first,true,it.more)
            })
        }
    }
}
