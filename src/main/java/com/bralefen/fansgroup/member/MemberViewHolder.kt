/*
 * Draws one member row as a line of text plus a renew-reminder action, and sends row taps to the
 * Listener. The reminder request goes out from the row itself, and on success the row shows the
 * reply's toast and tells the listener about the member.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.fansgroup.member.service.RemindRechargeServiceImpl
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A member row: name, level and intimacy, expiry when shown, and "remind to renew" for those who may.
 */
class MemberViewHolder(context: Context, private val listener: Listener) : FeedViewHolder(LinearLayout(context)) {
    interface Listener {
        fun onReload()
        fun onItemAction(member: Member)
        fun onItemClick(context: Context, position: Int, member: Member)
    }

    private val text = TextView(context)
    private val action = TextView(context).apply { text = "提醒续费" }

    init {
        (itemView as LinearLayout).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(32, 24, 32, 24)
            addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(action)
        }
    }

    fun bind(position: Int, member: Member, showExpireTime: Boolean) {
        val name = member.user?.nickname ?: member.uid
        // expireTime is in seconds, so it is scaled to milliseconds for Date, and the day is
        // formatted in the China locale.
        val expire = if (showExpireTime) " " + SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(member.expireTime * 1000)) + "到期" else ""
        text.text = "$name  ${member.clubName} Lv${member.level}  亲密度${member.score}$expire"
        // The click captures this bind's position and member, so a recycled row reports its newest
        // binding.
        itemView.setOnClickListener { listener.onItemClick(it.context, position, member) }
        // The action shows only when the viewer may remind this member and the membership has
        // already expired.
        action.visibility = if (member.canRemind && member.isExpired) View.VISIBLE else View.GONE
        // The reply's toast is the success value. A failure shows its message when it has one, and
        // a generic retry text otherwise.
        action.setOnClickListener { v ->
            RemindRechargeServiceImpl.run(RemindRechargeParams(member.token, member.uid), { result ->
                result.fold({ ToastUtils.showToast(v.context, (it as? com.bralefen.kotlin.Failure.MsgFailure)?.msg ?: "提醒失败,请稍后重试") },
                    { toast -> ToastUtils.showToast(v.context, toast); listener.onItemAction(member) })
            }, { it.toast })
        }
    }
}
