package com.bralefen.bean.comment

/**
 * A page of a feed's comments, with their total and the cursor of the next page.
 */
class FeedCommentItemList {
    var comments_first: List<FeedCommentItem>? = null
    var total: Int = 0
    var more: Boolean = false
    var offset: String = "0"
}
