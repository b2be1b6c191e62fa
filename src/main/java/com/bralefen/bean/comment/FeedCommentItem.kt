package com.bralefen.bean.comment

import com.bralefen.bean.AuchorBean

/**
 * A comment of a feed: its author (user_first), the user it answers (user_second) and its likes.
 * A comment's detail page comes as one too: the comment on top, its replies, their total and the
 * cursor of the next page.
 */
class FeedCommentItem {
    var comment_id: String = ""
    var type: String? = null
    var content: String? = null
    var addtime: Long = 0
    var user_first: AuchorBean? = null
    var user_second: AuchorBean? = null
    var favorite: Long = 0
    var isfavorite: Boolean = false
    var comment_top: FeedCommentItem? = null
    var comments_second: List<FeedCommentItem>? = null
    var total: Int = 0
    var more: Boolean = false
    var offset: Int = 0
}
