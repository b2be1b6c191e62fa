/*
 * Builds and shows a new dialog of three tappable text rows. Each row passes its own dialog to one
 * callback of the listener set earlier, and that listener decides whether to dismiss it.
 */
package com.bralefen.video.menu

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.utils.DisplayUtils

/** The menu of a comment: reply, delete, cancel. */
class VideoCommentMenu {
    interface CommentActionListener {
        fun onCancelClicked(dialog: Dialog)
        fun onReplyClicked(dialog: Dialog)
        fun onDeleteClicked(dialog: Dialog)
    }

    private var listener: CommentActionListener? = null
    var dialog: Dialog? = null
        private set

    fun setCommentActionListener(listener: CommentActionListener) {
        this.listener = listener
    }

    fun showMenu(activity: Activity?) {
        activity ?: return
        val dialog = Dialog(activity)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val padding = DisplayUtils.dip2px(16f)
        // Each pair ties a label to the callback its tap calls, in the order the rows appear.
        for ((text, action) in listOf<Pair<String, (CommentActionListener, Dialog) -> Unit>>(
                "回复" to { l, d -> l.onReplyClicked(d) }, "删除" to { l, d -> l.onDeleteClicked(d) }, "取消" to { l, d -> l.onCancelClicked(d) })) {
            val item = TextView(activity)
            item.text = text
            item.setPadding(padding, padding, padding, padding)
            // Taps do nothing until setCommentActionListener is called; the listener is read at
            // tap time, so a later one takes effect.
            item.setOnClickListener { listener?.let { action(it, dialog) } }
            layout.addView(item)
        }
        dialog.setContentView(layout)
        dialog.show()
        this.dialog = dialog
    }
}
