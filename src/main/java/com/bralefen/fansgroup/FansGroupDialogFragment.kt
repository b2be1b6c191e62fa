package com.bralefen.fansgroup

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bralefen.bean.AuchorBean
import com.bralefen.lite.R

/**
 * The watched anchor's fans group over the room: the group's page (the user's card, joining or renewing with coins,
 * quitting); once it closes, the user's card in the group is asked anew, which the user's chat lines carry.
 */
class FansGroupDialogFragment : DialogFragment() {

    private val anchorUid: String
        get() = arguments?.getString(KEY_ANCHOR) ?: ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val container = FrameLayout(requireContext())
        container.id = R.id.fans_group_page
        val dialog = Dialog(requireContext())
        dialog.setContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.fans_group_page, PersonalFansGroupFragment.newInstance(anchorUid, 0)).commit()
        }
        return dialog
    }

    /** Shows the user's card in the group again (a remind of the room came while it shows). */
    fun refresh() {
        (childFragmentManager.findFragmentById(R.id.fans_group_page) as? FansGroupFragment)?.refreshCardView()
    }

    fun refreshSign() = refresh()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        FansGroupManager.getInstance().onJoined(anchorUid)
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
