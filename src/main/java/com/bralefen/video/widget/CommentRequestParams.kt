package com.bralefen.video.widget

/** A new comment of a feed: a reply names the first comment and the comment (and its type) it answers. */
data class AddCommentRequestParam(val relateId: String?, val firstId: String?, val replyId: String?, val replyType: String?,
                                  val extend: String?, val content: String?, val feedType: String?)

data class DeleteCommentRequestParam(val relateId: String?, val id: String?)

/** A like of a comment; favorite is its count when asked. */
data class CommentFavoriteParam(val relateId: String?, val id: String?, val favorite: Long)

/** A page of the replies of the first comment firstId, num a page. */
data class CommentDetailRequestParam(val relateId: String?, val firstId: String?, val num: Int = 15)
