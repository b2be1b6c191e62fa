/*
 * Pages through a group's members for the members view. Each reply is turned into Member rows and
 * its offset is kept for the next page. refresh starts from zero and renders to the view, while
 * loadMore hands its result to the caller.
 */
package com.bralefen.fansgroup.member

import com.bralefen.bean.FeedListWrapper
import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.fansgroup.member.service.GetMemberServiceImpl
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.user.UserUtilsLite

/**
 * Loads the members of anchorId's group page by page; the anchor also sees when each expires.
 */
class PresenterImpl(
    private val anchorId: String,
    private val viewManager: Contract.ViewManager,
    private val service: GetService<GetMemberServiceParams, FansMemberListBean> = GetMemberServiceImpl(),
) : Contract.Presenter {
    /**
     * The offset from the last reply, which loadMore continues from.
     */
    private var offset = 0

    private fun load(from: Int, onResult: (Either<Failure, FeedListWrapper<List<MemberListItem>>>) -> Unit) {
        service.run(GetMemberServiceParams(anchorId, from, PAGE), { result: Either<Failure, FeedListWrapper<List<MemberListItem>>> ->
            onResult(result)
        }) { bean ->
            offset = bean.offset
            val vip = bean.my?.vip_user ?: false
            // One token per page, shared by every member mapped from this reply.
            val token = System.currentTimeMillis().toString()
            FeedListWrapper(bean.list.map { mapMember(it, bean.club, token, bean.colonel?.uid, vip) }, bean.more)
        }
    }

    override fun refresh() {
        // On failure the view gets no rows and no more; expiry dates show only when the viewer is
        // the anchor.
        load(0) { result ->
            result.fold({ viewManager.renderMembers(null, false, false, isAnchor()) },
                { viewManager.renderMembers(it.list, true, it.more, isAnchor()) })
        }
    }

    override fun loadMore(onResult: (Either<Failure, FeedListWrapper<List<MemberListItem>>>) -> Unit) = load(offset, onResult)

    override fun reload() = refresh()

    private fun isAnchor() = anchorId == UserUtilsLite.getUserId()

    companion object {
        const val PAGE = 20
    }
}
