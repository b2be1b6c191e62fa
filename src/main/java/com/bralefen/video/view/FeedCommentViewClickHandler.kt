/*
 * Opens the author's personal page when the tapped text starts with the author's nickname and the
 * author has a uid, returning true. Otherwise, or for a null text, it returns false so the caller
 * handles the tap.
 */
package com.bralefen.video.view

import android.content.Context
import android.text.TextUtils
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.utils.ActivityJumpUtils

/** Taps on a comment's names: the author's opens the author's page. */
class FeedCommentViewClickHandler(private val context: Context) {
    fun onCommentContentClick(feedCommentItem: FeedCommentItem, text: String?): Boolean {
        val user = feedCommentItem.user_first ?: return false
        if (text == null || !text.startsWith(user.nickname ?: return false) || TextUtils.isEmpty(user.uid)) {
            return false
        }
        ActivityJumpUtils.jumpPersonal(context, user.uid)
        return true
    }
}
