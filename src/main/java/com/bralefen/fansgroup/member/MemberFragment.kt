/*
 * Shows an anchor's fans group members. The fragment builds the view manager, gives it a presenter
 * for the anchor id in its arguments, binds the inflated view and starts the first load. Tapping a
 * member opens their profile page.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralefen.base.BaseFragment
import com.bralefen.profile.ta.PersonalActivity

/**
 * The members page of an anchor's fans group.
 */
class MemberFragment : BaseFragment() {
    private val viewManager = ViewManagerImpl(object : ViewManagerImpl.MemberInterface {
        override fun openProfile(context: Context, uid: String) {
            PersonalActivity.start(context, uid, "", 0)
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(viewManager.getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (parentFragment as? Contract.GroupFragmentMembertInterface)?.let { viewManager.setGroupFragmentMemberInterface(it) }
        // A missing anchor id becomes an empty string.
        viewManager.setPresenter(PresenterImpl(arguments?.getString(KEY_ANCHOR_ID) ?: "", viewManager))
        viewManager.bindView(view)
        viewManager.registerEventBus()
        // Loading starts last, once the presenter is set and the view is bound, because its
        // results are rendered through the view manager.
        viewManager.getPresenter().refresh()
    }

    override fun onDestroyView() {
        // The view manager is released before the base class tears the view down.
        viewManager.onDestroy()
        super.onDestroyView()
    }

    companion object {
        const val KEY_ANCHOR_ID = "anchor_id"
        const val KEY_GROUP_ID = "group_id"
        const val KEY_MEMBER_COUNT = "member_count"

        /**
         * Only the anchor id is read back in this class; the group id and member count travel
         * along in the arguments.
         */
        fun newInstance(anchorId: String, groupId: String, memberCount: Int) = MemberFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_ANCHOR_ID, anchorId)
                putString(KEY_GROUP_ID, groupId)
                putInt(KEY_MEMBER_COUNT, memberCount)
            }
        }
    }
}
