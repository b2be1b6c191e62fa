package com.bralefen.video.widget

import com.bralefen.bean.comment.FeedCommentItem

/** Posted when a full-screen comment page closes: its replies, whether they changed, and its top comment's likes. */
data class CommentDataChange(val dataChanged: Boolean, val data: List<FeedCommentItem>, val reviewId: String,
                             val commentTotal: Int, val favorite: Long, val favoriteStatus: Boolean)

/** A comment liked (favorite true) or not any more. */
data class CommentFavoriteUpdate(val favorite: Boolean, val commentId: String?, val from: Int = 0)

/** The comment count of the open feed moved by change. */
data class CommentTotalNumberUpdate(val change: Int)

/** A page that hosts a comment's detail and hears of its changes when it hides. */
interface CommentDetailChangeAware {
    fun onCommentDetailChange(dataChanged: Boolean, data: List<FeedCommentItem>, reviewId: String, commentTotal: Int,
                              favorite: Long, favoriteStatus: Boolean)
}

/** A comment may be deleted by its author and by the feed's author. */
fun canDeleteComment(commentUid: String?, userId: String?, feedAuthorId: String?): Boolean {
    return !userId.isNullOrEmpty() && (userId == commentUid || userId == feedAuthorId)
}
