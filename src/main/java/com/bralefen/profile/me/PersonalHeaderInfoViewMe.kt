/*
 * Builds the header entirely in code: a vertical stack of icon, name, id, auth icon, tag,
 * introduction and a row of counts, then a divider and a row of buttons. bindUser fills only the
 * name, id, introduction and the follow and fans counts. The praise and visitor counts, the icons
 * and the tag are left to callers, who reach them through the getter methods. The follow, message,
 * edit and share buttons are switched by their own visibility methods.
 */
package com.bralefen.profile.me

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.bean.AuchorBean

/**
 * The head of the "me" page: name, id, tag, introduction and the follow, fans, praise and
 * visitor counts of the signed-in user, with the follow, message, edit and share buttons that
 * other users' pages show.
 */
class PersonalHeaderInfoViewMe(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val topIcon = ImageView(context)
    private val nickname = TextView(context)
    private val uid = TextView(context)
    private val authIcon = ImageView(context)
    private val tag = TextView(context)
    private val intro = TextView(context)
    private val followCount = TextView(context)
    private val followTitle = TextView(context)
    private val fansCount = TextView(context)
    private val fansTitle = TextView(context)
    private val praiseCount = TextView(context)
    private val visitorCount = TextView(context)
    private val divider = View(context)
    private val followButton = TextView(context)
    private val messageButton = TextView(context)
    private val editButton = TextView(context)
    private val shareButton = TextView(context)

    init {
        orientation = VERTICAL
        followTitle.text = "关注"
        fansTitle.text = "粉丝"
        followButton.text = "关注"
        messageButton.text = "私信"
        editButton.text = "编辑资料"
        shareButton.text = "分享"
        // The tag starts hidden, so a caller filling it through getTagView must also make it
        // visible.
        tag.visibility = View.GONE
        val counts = LinearLayout(context)
        for (v in listOf(followCount, followTitle, fansCount, fansTitle, praiseCount, visitorCount)) {
            // Zero width with weight 1 gives each of the six count views an equal share of the
            // row's width.
            counts.addView(v, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        val buttons = LinearLayout(context)
        for (v in listOf(followButton, messageButton, editButton, shareButton)) {
            buttons.addView(v)
        }
        for (v in listOf(topIcon, nickname, uid, authIcon, tag, intro, counts)) {
            addView(v)
        }
        // The divider is one pixel high and spans the full width.
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        addView(buttons)
    }

    /** Shows the user; null empties the texts. */
    fun bindUser(user: AuchorBean?) {
        nickname.text = user?.nickname ?: ""
        // The display uid wins when it is non-empty, otherwise the plain uid is used: display_uid
        // empty and uid "123" show "ID: 123", while both empty, or a null user, show nothing.
        val id = if (TextUtils.isEmpty(user?.display_uid)) user?.uid else user?.display_uid
        uid.text = if (TextUtils.isEmpty(id)) "" else "ID: $id"
        intro.text = user?.signature ?: ""
        // A null user or a null count shows 0.
        followCount.text = (user?.followings ?: 0).toString()
        fansCount.text = (user?.followers ?: 0).toString()
    }

    fun showFollowButton(show: Boolean) {
        // GONE rather than INVISIBLE, so hidden buttons give their room to the others in the row.
        followButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showMessageButton(show: Boolean) {
        messageButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setEditVisible(show: Boolean) {
        editButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setShareVisible(show: Boolean) {
        shareButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun getNicknameView(): TextView = nickname
    fun getUidView(): TextView = uid
    fun getAuthIconView(): ImageView = authIcon
    fun getTagView(): TextView = tag
    fun getIntroView(): TextView = intro
    fun getTopIconView(): ImageView = topIcon
    fun getFollowCountView(): TextView = followCount
    fun getFollowTitleView(): TextView = followTitle
    fun getFansCountView(): TextView = fansCount
    fun getFansTitleView(): TextView = fansTitle
    fun getPraiseCountView(): TextView = praiseCount
    fun getVisitorCountView(): TextView = visitorCount
    fun getDividerView(): View = divider
    fun getEditView(): TextView = editButton
}
