/*
 * Shows an anchor's fans-group card as a vertical stack of text rows built in code, ending in a
 * join-chat button and a new-application mark. bindCardData stores the card and the viewer's uid,
 * then calls refresh, which redraws the name, description, info line, top members and join button
 * from the stored card. onApplyGroupChatSuccess marks the chat as applied and redraws. A tap on
 * the join button hands the card's anchor uid to the GroupChatListener, when both are set.
 */
package com.bralefen.fansgroup

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.fansgroup.beanv2.ClubCardData

/**
 * The card atop an anchor's fans group: its name, description, level and members, the viewer's
 * membership, and applying to the group chat for members not in it yet.
 */
class FansGroupCardView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface GroupChatListener {
        fun apply(anchorID: String)
    }

    /** Told to show the group's ranking; the card shows none of its own yet. */
    interface OnShowRankDialog

    private val nameView = TextView(context)
    private val descriptionView = TextView(context)
    private val infoView = TextView(context)
    private val topView = TextView(context)
    private val groupChatView = TextView(context).apply { text = "加入群聊" }
    private val applyPoint = TextView(context).apply { text = "新申请"; visibility = View.GONE }
    private var hostActivity: Activity? = null
    private var groupChatListener: GroupChatListener? = null
    /**
     * Only a value above zero lets the join button show; refresh reads it, so a change takes
     * effect on the next refresh.
     */
    private var imChatStyle = 1
    private var card: ClubCardData? = null
    private var userId = ""

    init {
        orientation = VERTICAL
        setPadding(32, 24, 32, 24)
        listOf(nameView, descriptionView, infoView, topView, groupChatView, applyPoint).forEach { addView(it) }
        groupChatView.setOnClickListener { card?.anchor?.uid?.let { groupChatListener?.apply(it) } }
    }

    fun setImChatStyle(style: Int) {
        imChatStyle = style
    }

    fun setHostActivity(activity: Activity?) {
        hostActivity = activity
    }

    fun setGroupChatListener(listener: GroupChatListener) {
        groupChatListener = listener
    }

    fun setOnShowRankDialog(listener: OnShowRankDialog) {}

    fun setClubName(name: String?) {
        nameView.text = name
    }

    fun setClubDescription(description: String?) {
        descriptionView.text = description
    }

    fun bindCardData(data: ClubCardData, currentUserId: String) {
        card = data
        userId = currentUserId
        refresh()
    }

    /** Shows the card's data again. */
    fun refresh() {
        // Before bindCardData there is no card, so nothing changes.
        val data = card ?: return
        setClubName(data.club?.club_name)
        setClubDescription(data.club?.club_description)
        val my = data.my
        infoView.text = "${data.anchor?.nickname ?: ""}的粉丝团 Lv${data.level}  ${data.member_count}人" +
                if (my != null) "  我的等级Lv${my.level}" else ""
        // Three members A, B and C show as 亲密榜: A、B、C; a member without user_info shows its uid,
        // and a null or empty list clears the row.
        topView.text = data.top3?.takeIf { it.isNotEmpty() }?.joinToString("、", "亲密榜: ") { it.user_info?.nickname ?: it.uid } ?: ""
        // The button shows only to a member (my set) whose chat status is not 3, who is not the
        // anchor, and whose style is above zero.
        groupChatView.visibility = if (my != null && data.group_chat_status != 3 && data.anchor?.uid != userId && imChatStyle > 0) View.VISIBLE else View.GONE
    }

    fun onApplyGroupChatSuccess() {
        // Status 3 hides the join button on the refresh that follows.
        card?.group_chat_status = 3
        refresh()
    }

    fun showApplyPoint(show: Boolean) {
        applyPoint.visibility = if (show) View.VISIBLE else View.GONE
    }
}
