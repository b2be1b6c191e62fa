package com.bralefen.fansgroup

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bralefen.bean.AuchorBean
import com.bralefen.fansgroup.charge.JoinClubParams
import com.bralefen.fansgroup.charge.JoinClubServiceImpl
import com.bralefen.fansgroup.charge.JoinClubUseCase
import com.bralefen.kotlin.Failure
import com.bralefen.lite.R
import com.bralefen.utils.ToastUtils

/**
 * The watched anchor's fans group over the room: the user's card in it, or joining it (coins);
 * joined, the user's chat lines carry the club.
 */
class FansGroupDialogFragment : DialogFragment() {

    private val anchorUid: String
        get() = arguments?.getString(KEY_ANCHOR) ?: ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        root.setPadding(48, 48, 48, 48)
        val card = TextView(context)
        card.setTextColor(0xFF222222.toInt())
        this.card = card
        refresh()
        root.addView(card)
        val join = TextView(context)
        join.setTextColor(0xFFFF4081.toInt())
        join.setPadding(0, 24, 0, 0)
        join.setText(if (FansGroupManager.getInstance().getClubInfo(anchorUid) == null) R.string.fans_group_join else R.string.fans_group_renew)
        join.setOnClickListener { join() }
        root.addView(join)
        val dialog = Dialog(context)
        dialog.setContentView(root)
        return dialog
    }

    private var card: TextView? = null

    /** Shows the user's card in the group again (a remind of the room came while it shows). */
    fun refresh() {
        val club = FansGroupManager.getInstance().getClubInfo(anchorUid)
        card?.text = if (club == null) getString(R.string.fans_group_not_joined)
        else getString(R.string.fans_group_card, club.club_name, club.member_level)
    }

    fun refreshSign() = refresh()

    private fun join() {
        val anchor = anchorUid
        JoinClubUseCase(JoinClubServiceImpl()).run(JoinClubParams(anchor, anchor)) { result ->
            result.fold({ failure: Failure ->
                val msg = (failure as? Failure.FailureWrapper)?.msg ?: (failure as? Failure.MsgFailure)?.msg
                context?.let { ToastUtils.showToast(it, msg ?: getString(R.string.fans_group_join_failed)) }
            }, { bean ->
                context?.let { ToastUtils.showToast(it, bean.toast ?: "") }
                FansGroupManager.getInstance().onJoined(anchor)
                dismissAllowingStateLoss()
            })
        }
    }

    companion object {
        private const val TAG = "FansGroupDialogFragment"
        private const val KEY_ANCHOR = "anchor"

        @JvmStatic
        fun show(activity: Activity?, anchor: AuchorBean?) {
            if (activity is FragmentActivity && anchor != null) {
                show(activity, anchor.uid)
            }
        }

        @JvmStatic
        fun show(activity: FragmentActivity, anchorUid: String?) {
            if (anchorUid.isNullOrEmpty() || activity.supportFragmentManager.findFragmentByTag(TAG) != null) {
                return
            }
            val fragment = FansGroupDialogFragment()
            fragment.arguments = Bundle().apply { putString(KEY_ANCHOR, anchorUid) }
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        }

        /** The anchor's group, opened by its sign-in reminder. */
        @JvmStatic
        fun showSignRemind(activity: FragmentActivity, anchorUid: String?) = show(activity, anchorUid)

        @JvmStatic
        fun dismissDialog(activity: FragmentActivity) {
            (activity.supportFragmentManager.findFragmentByTag(TAG) as? DialogFragment)?.dismissAllowingStateLoss()
        }
    }
}
