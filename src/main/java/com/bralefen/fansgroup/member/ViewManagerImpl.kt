/*
 * Drives the fans-group member list screen: bindView wires a RecyclerListViewWrapper to a
 * MemberAdapter and to a refresh listener that forwards pull-to-refresh and load-more requests to
 * the presenter. Refreshed lists come back through renderMembers. Load-more pages come back
 * through the callback handed to the presenter's loadMore. Item actions from the adapter either
 * reload the list or drop one row, then notify the group fragment. setPresenter and bindView must
 * both run before any refresh or render, because presenter and rlw are lateinit, and
 * registerEventBus is undone in onDestroy.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.bean.FeedListWrapper
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.beanv2.FansGroupEventBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.RecyclerListViewWrapper.RefreshCallback
import com.bralefen.main.feed.RecyclerListViewWrapper.RefreshListener
import com.bralefen.manager.EventBusManager
import com.bralefen.utils.LivingLog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ViewManagerImpl(val memberInterface: MemberInterface): Contract.ViewManager {

    /**
     * Lateinit, so getPresenter throws if setPresenter has not run first, and so does every
     * refresh, reload and load-more routed through it.
     */
    private lateinit var presenter: Contract.Presenter
    private lateinit var rlw: RecyclerListViewWrapper<List<MemberListItem>, List<MemberListItem>>
    /**
     * Nullable so that onDestroy can release it; item actions after that no longer notify the
     * fragment.
     */
    private var groupFragmentMemberInterface: Contract.GroupFragmentMembertInterface? = null

    /**
     * Set only by bindView. Until then, renderMembers and club-name events skip the adapter
     * through the safe calls.
     */
    private var adapter: MemberAdapter? = null

    override fun setGroupFragmentMemberInterface(groupFragmentMembertInterface: Contract.GroupFragmentMembertInterface) {
        this.groupFragmentMemberInterface = groupFragmentMembertInterface
    }

    override fun getLayoutId(): Int = R.layout.fragment_fans_group_members

    fun getPresenter(): Contract.Presenter = presenter

    fun getRecyclerListViewWrapper(): RecyclerListViewWrapper<List<MemberListItem>, List<MemberListItem>> = rlw

    override fun registerEventBus() {
        EventBusManager.getInstance().run {
            // EventBus rejects registering the same subscriber twice, so this check keeps repeated
            // calls harmless.
            if (!getBus().isRegistered(this@ViewManagerImpl)) {
                getBus().register(this@ViewManagerImpl)
            }
        }
    }

    override fun setPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
    }

    /**
     * The expire-time flag is set on the adapter before the rows are handed to the wrapper.
     */
    override fun renderMembers(groups: List<MemberListItem>?, success: Boolean, more: Boolean, showExpireTime: Boolean) {
        adapter?.setShowExpireTime(showExpireTime)
        rlw.onRefreshComplete(groups, success, more)
    }

    override fun bindView(contentView: View) {
        rlw = contentView.findViewById(R.id.recycler_list_view_wrapper)
        val context = contentView.context
        rlw.showLoading()
        rlw.setListPaddingBottom(context.resources.getDimensionPixelOffset(R.dimen.member_list_padding_bottom))
        rlw.emptyView.setBackgroundColor(Color.WHITE)
        rlw.emptyView.setEmptyText("团内暂无其他成员")
        rlw.recyclerView.setBackgroundColor(Color.WHITE)
        val adapter = MemberAdapter(listener, rlw, context)
        this.adapter = adapter
        val dataLoader = dataLoader
        rlw.setup(LinearLayoutManager(context), adapter, dataLoader, null)
    }

    private val dataLoader =
        object : RefreshListener<List<MemberListItem>, List<MemberListItem>> {
            override fun onRefresh(refreshCallback: RefreshCallback<List<MemberListItem>, List<MemberListItem>>?, isTaskEvent: Boolean) {
                getPresenter().refresh()
            }

            override fun footerRefresh(refreshCallback: RefreshCallback<List<MemberListItem>, List<MemberListItem>>?) {
                // A failure completes with (null, false, false). A success passes the page's list
                // and its more flag; for example, a page with more=false completes as (list, true,
                // false).
                getPresenter().loadMore { either: Either<Failure, FeedListWrapper<List<MemberListItem>>> ->
                    either.fold({
                        refreshCallback?.onComplete(null, false, false)
                    },{
                        refreshCallback?.onComplete(it.list, true, it.more)
                    })
                }
            }
        }

    private val listener = object : MemberViewHolder.Listener{
        override fun onReload() {
            getPresenter().reload()
        }

        override fun onItemAction(member: Member) {
            // the current user's own entry reloads the list, others are only removed from it
            if (member.isSelf) {
                onReload()
            } else {
                // Only a row for another member is removed in place; the current user's own entry
                // reloads the whole list through the presenter instead.
                getRecyclerListViewWrapper().removeItem(member)
            }
            groupFragmentMemberInterface?.onMemberChanged()
        }

        override fun onItemClick(context: Context, position: Int, member: Member) {
            memberInterface.openProfile(context, member.uid)
        }
    }

    override fun onDestroy() {
        EventBusManager.getInstance().run {
            if (getBus().isRegistered(this@ViewManagerImpl)) {
                getBus().unregister(this@ViewManagerImpl)
            }
        }
        groupFragmentMemberInterface = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FansGroupEventBean?) {
        LivingLog.debug(TAG,"##onEventMainThread##FansGroupEventBean=" + event)
        // Null events are logged above but otherwise ignored. Only type 1 carrying a non-null club
        // name changes anything.
        if (event == null) return
        when(event.type) {
            1 -> {
                event.mClubInfo?.club_name ?.let {
                    adapter?.updateClubName(it)
                }
            }
        }
    }

    interface MemberInterface {
        fun openProfile(context: Context,uid: String)
    }

    companion object{
         private val TAG = ViewManagerImpl::class.java.simpleName
    }
}
