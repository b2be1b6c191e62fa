package com.bralefen.video.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.utils.DisplayUtils

/**
 * One comment of a list: who wrote it (and whom it answers), its text, and its likes, which a tap
 * turns on or off.
 */
class FeedCommentView(context: Context) : LinearLayout(context) {
    interface OnFeedCommentClickListener {
        /** A tap on the text (or the name it shows); true when it was handled. */
        fun onCommentContentClick(feedCommentItem: FeedCommentItem, text: String?): Boolean
        fun onCommentReplyClick(feedCommentItem: FeedCommentItem)
        fun onFeedCommentFavorite(feedCommentItem: FeedCommentItem, favorite: Boolean)
    }

    val nameView = TextView(context)
    val contentView = TextView(context)
    val favoriteView = TextView(context)
    private var item: FeedCommentItem? = null

    init {
        orientation = VERTICAL
        val padding = DisplayUtils.dip2px(12f)
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(nameView)
        addView(contentView)
        addView(favoriteView)
    }

    fun bind(item: FeedCommentItem, listener: OnFeedCommentClickListener?) {
        this.item = item
        val target = item.user_second?.nickname
        nameView.text = if (target.isNullOrEmpty()) item.user_first?.nickname else "${item.user_first?.nickname} 回复 $target"
        contentView.text = item.content
        showFavorite(item)
        nameView.setOnClickListener { listener?.onCommentContentClick(item, nameView.text.toString()) }
        setOnClickListener {
            if (listener?.onCommentContentClick(item, null) != true) {
                listener?.onCommentReplyClick(item)
            }
        }
        favoriteView.setOnClickListener {
            // The row shows the new state at once; a failed request binds the item again.
            val favorite = !item.isfavorite
            item.isfavorite = favorite
            item.favorite += if (favorite) 1 else -1
            showFavorite(item)
            listener?.onFeedCommentFavorite(item, favorite)
        }
    }

    private fun showFavorite(item: FeedCommentItem) {
        favoriteView.text = (if (item.isfavorite) "♥ " else "♡ ") + item.favorite
        favoriteView.setTextColor(if (item.isfavorite) Color.parseColor("#FFFF4D6A") else Color.GRAY)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setBackgroundColor(if (selected) Color.parseColor("#33FFD24D") else Color.TRANSPARENT)
    }
}
