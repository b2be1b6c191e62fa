/*
 * Pairs a comment list's screen with its loader. The view attaches itself with attachView, asks
 * the presenter for pages and changes, and gets each result back through a View callback.
 */
package com.bralefen.video.widget

import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.bean.comment.FeedCommentItemList
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.RecyclerListViewWrapper

/** A feed's comment list: the presenter loads and changes the comments, the view shows them. */
interface FeedCommentContract {
    interface View {
        /**
         * A page of comments, whether the load worked and whether more pages follow;
         * FeedCommentDialogFragment passes these straight to refreshComplete.
         */
        fun showComments(comments: List<FeedCommentItem>?, success: Boolean, more: Boolean)
        fun showFeedComments(list: FeedCommentItemList)
        fun showError(failure: Failure)
        fun onCommentAdded(item: FeedCommentItem)
        fun onCommentDeleted(item: FeedCommentItem)
        /**
         * Hands back the failed request's param, so the view can find the row by its id and undo
         * the like.
         */
        fun onFavoriteError(failure: Failure, param: CommentFavoriteParam)
        fun onFavoriteUpdated(update: CommentFavoriteUpdate)
    }

    interface Presenter {
        fun attachView(v: View)
        fun refreshComments(feedId: String, refresh: Boolean)
        fun refreshHeadComments(callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?, refresh: Boolean)
        fun loadMoreComments(callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?)
        fun addComment(addCommentParam: AddCommentRequestParam)
        fun deleteComment(deleteCommentParam: DeleteCommentRequestParam)
        fun favoriteComment(favoriteParam: CommentFavoriteParam)
        fun unfavoriteComment(favoriteParam: CommentFavoriteParam)
    }
}
