package com.bralefen.fansgroup.member

import android.view.View
import com.bralefen.bean.FeedListWrapper
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

/**
 * The members page of a fans group: its view and the presenter that loads the pages.
 */
interface Contract {
    interface ViewManager {
        fun setGroupFragmentMemberInterface(groupFragmentMembertInterface: GroupFragmentMembertInterface)
        fun getLayoutId(): Int
        fun registerEventBus()
        fun setPresenter(presenter: Presenter)
        fun renderMembers(groups: List<MemberListItem>?, success: Boolean, more: Boolean, showExpireTime: Boolean)
        fun bindView(contentView: View)
        fun onDestroy()
    }

    interface Presenter {
        fun refresh()
        fun loadMore(onResult: (Either<Failure, FeedListWrapper<List<MemberListItem>>>) -> Unit)
        fun reload()
    }

    /** The group page around the members page: a member who changed changes its card. */
    interface GroupFragmentMembertInterface {
        fun refreshCardView()

        fun onMemberChanged() = refreshCardView()
    }
}
