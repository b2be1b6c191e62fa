/*
 * Shows one text block with the group's level and intimacy, plus a line for the viewer's
 * membership, read from the card held by the parent FansGroupFragment. refreshData rebuilds the
 * text and runs once when the view is created.
 */
package com.bralefen.fansgroup.target

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.fansgroup.FansGroupFragment
import com.bralefen.fansgroup.base.FansGroupBaseFragment

/**
 * The target page of an anchor's fans group: the group's level and intimacy, and the viewer's
 * membership and when it ends.
 */
class FansGroupTargetFragment : FansGroupBaseFragment() {
    /** The room that opens the gift panel for a group task's gift. */
    interface TaskGiftDialog

    private var textView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { setPadding(32, 32, 32, 32) }.also { textView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshData(0)
    }

    override fun refreshData(whichType: Int) {
        // Without such a parent or card, the text stays as it was.
        val card = (parentFragment as? FansGroupFragment)?.personalInfo?.getCardClass() ?: return
        val my = card.my
        // A non-member gets a join prompt. expire_time is in seconds, so it is scaled to
        // milliseconds to test expiry. An active member sees their level, intimacy and end day.
        textView?.text = "团等级 Lv${card.level}  团亲密度 ${card.score}\n" + when {
            my == null -> "加入粉丝团，和主播一起升级"
            my.expire_time * 1000 <= System.currentTimeMillis() -> "我的粉丝团已过期，续费后恢复 Lv${my.level}"
            else -> "我的等级 Lv${my.level}  亲密度 ${my.score}  " +
                    java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(java.util.Date(my.expire_time * 1000)) + "到期"
        }
    }

    companion object {
        const val KEY_ANCHOR_ID = "anchor_id"

        fun newInstance(anchorId: String) = FansGroupTargetFragment().apply {
            arguments = Bundle().apply { putString(KEY_ANCHOR_ID, anchorId) }
        }
    }
}
