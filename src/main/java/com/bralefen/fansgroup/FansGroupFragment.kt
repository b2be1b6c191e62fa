/*
 * Shows a fan group screen as a header card, a tabbed ViewPager of child pages and an optional
 * bottom action bar, covered by empty, loading and error views. onAttach builds the use cases,
 * onCreate reads the arguments and registers for EventBus, and onViewCreated binds the views. Each
 * onResume calls refreshPageData, which loads the personal group info, rebuilds the pages, binds
 * the card and decides the bottom bar. Child pages and dialogs report back through the implemented
 * callback interfaces, and most of them end in another refreshPageData or an adapter update. The
 * shared flags loaded, signed, selectedIndex and bottomVisible decide which view and which bar
 * state is shown.
 */
package com.bralefen.fansgroup

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bralefen.base.BaseFragment
import com.bralefen.face.ImChatUitl
import com.bralefen.fansgroup.accompany.AccompanyFragment
import com.bralefen.fansgroup.accompany.OnClubSignCallback
import com.bralefen.fansgroup.accompany.OnGetAward
import com.bralefen.fansgroup.accompany.usecase.GiftInfo
import com.bralefen.fansgroup.base.FansGroupBaseFragment
import com.bralefen.fansgroup.bean.JoinClubBean
import com.bralefen.fansgroup.beanv2.ClubCardData
import com.bralefen.fansgroup.beanv2.FansGroupEventBean
import com.bralefen.fansgroup.charge.JoinClubCallback
import com.bralefen.fansgroup.joined.service.QuitGroupServiceImpl
import com.bralefen.fansgroup.joined.showFailureToast
import com.bralefen.fansgroup.joined.usecase.QuitFansGroupParams
import com.bralefen.fansgroup.joined.usecase.QuitFansGroupUseCase
import com.bralefen.fansgroup.member.Contract.GroupFragmentMembertInterface
import com.bralefen.fansgroup.member.MemberFragment
import com.bralefen.fansgroup.mygroup.GetPersonalFansGroupParams
import com.bralefen.fansgroup.mygroup.GetPersonalFansGroupUseCase
import com.bralefen.fansgroup.mygroup.PersonalFansGroupInfo
import com.bralefen.fansgroup.target.FansGroupTargetFragment
import com.bralefen.fansgroup.tasks.usecase.AuthorGroupServiceImpl
import com.bralefen.fansgroup.view.FansGroupBottomViewV2
import com.bralefen.fansgroup.vips.AbstractVipMember
import com.bralefen.fansgroup.vips.FansGroupNavigator
import com.bralefen.fansgroup.vips.FansGroupVipFragment
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.fansgroup.vips.name.EditVipNameFragment
import com.bralefen.fansgroup.vips.name.ModifyVipNameResult
import com.bralefen.fansgroup.vips.search.Contract.Interaction
import com.bralefen.fansgroup.vips.search.VipSearchFragment
import com.bralefen.imchat.group.ApplyGroupChatParams
import com.bralefen.imchat.group.ApplyGroupChatServiceImpl
import com.bralefen.imchat.group.ApplyGroupChatUseCase
import com.bralefen.kotlin.GetService
import com.bralefen.manager.EventBusManager
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.views.common.BlackBGViewLoading
import com.bralefen.views.common.ViewError
import com.qihoo.qchat.utils.CommonUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class FansGroupFragment : BaseFragment(), JoinClubCallback, GroupFragmentMembertInterface, FansGroupNavigator,
    EditVipNameFragment.OnModifySuccessListener, Interaction, OnGetAward, OnClubSignCallback {
    /**
     * Becomes true after the first successful load. Before that a failure shows the full error
     * page; after it a failure keeps the old content and only shows a toast.
     */
    private var loaded = false

    lateinit var viewPager: ViewPager

    lateinit var tabLayout: TabLayout

    private var pagerAdapter: FansGroupFragmentAdapter? = null

    /**
     * Index of the page to show. It is read from the arguments, written back to them on every page
     * change, and also controls whether the bottom bar is hidden while unsigned.
     */
    var selectedIndex = 0

    private var marginBottom = 0

    /**
     * Last sign state from onSignStateChanged, exposed through isSign. While false, page 1 keeps
     * the bottom bar hidden.
     */
    private var signed = false

    private var anchorId = ""

    /**
     * Filled from the last successful load, so refreshApplyPoint sends whatever id the previous
     * load produced.
     */
    var groupId = ""

    val currentUserId: String = UserUtilsLite.getUserId()

    private var imChatStyle = 1

    private var rankStyle = 1

    /**
     * Current child pages in adapter order, replaced on each rebuild. onPageSelected indexes into
     * this list directly.
     */
    protected var pages : List<BaseFragment> = emptyList<BaseFragment>()
        private set

    private var checkApplyListUseCase = CheckApplyListUseCase(GetApplyListServiceImpl)

    val applyGroupChatUseCase = ApplyGroupChatUseCase(ApplyGroupChatServiceImpl())

    /**
     * The field defaults to true, but onCreate replaces it with false when arguments exist and the
     * key is absent.
     */
    private var showBottomWhenExpired = true

    /**
     * False when club info rules the bar out entirely. In that case page changes never show the
     * bar again.
     */
    private var bottomVisible = true

    override fun onAttach(context: Context) {
        // Runs before anything reads groupInfoService. If it is still null on the next statement,
        // the !! throws a NullPointerException.
        InjectHelper.inject(this)
        super.onAttach(context)
        val authorGroupService = AuthorGroupServiceImpl()
        personalFansGroupUseCase = GetPersonalFansGroupUseCase(
                groupInfoService = groupInfoService!!,
                userGroupService = authorGroupService
        )
        quitUseCase = QuitFansGroupUseCase(QuitGroupServiceImpl)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their initial values, so selectedIndex stays 0. With
        // arguments and no index key, it becomes 1.
        val arguments = arguments
        if (arguments != null) {
            selectedIndex = arguments.getInt(KEY_SELECTED_INDEX, 1)
            anchorId = arguments.getString(KEY_ANCHOR_ID, "")
            val showShoulder = arguments.getBoolean(KEY_SHOW_SHOULDER, false)
            showBottomWhenExpired = arguments.getBoolean(KEY_SHOW_BOTTOM_WHEN_EXPIRED, false)
            imChatStyle = arguments.getInt(KEY_IM_CHAT_STYLE, 1)
            rankStyle = arguments.getInt(KEY_RANK_STYLE, 1)
            marginBottom = arguments.getInt(KEY_MARGIN_BOTTOM, 0)
        }
        val activity = activity
        // An environment-aware host activity prepares its environment and is told it is ready
        // before any data is requested.
        if (activity is PersonalFansGroupFragment.EnvAware) {
            activity.prepareEnv()
            activity.onEnvPrepared()
        }
        val manager = EventBusManager.getInstance()
        // Guarded by isRegistered because EventBus throws when the same subscriber is registered
        // twice.
        if (!manager.getEventBus().isRegistered(this)) {
            val manager1: EventBusManager =
                EventBusManager.getInstance()
            manager1.getEventBus().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fans_group, container, false)
    }

    override fun onDestroy() {
        val manager = EventBusManager.getInstance()
        // Unregistering here stops EventBus from holding and delivering to a destroyed fragment.
        if (manager.getEventBus().isRegistered(this)) {
            val manager1: EventBusManager =
                EventBusManager.getInstance()
            manager1.getEventBus().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so views can be touched directly. Type 1 pushes the new club
     * name to both the card and the bottom bar, type 2 changes only the card description, and
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(fansGroupEventBean: FansGroupEventBean?) {
        LivingLog.log(TAG, "##onEventMainThread##FansGroupEventBean=$fansGroupEventBean")
        if (fansGroupEventBean == null) {
            return
        }
        when (fansGroupEventBean.type) {
            1 -> {
                cardView?.setClubName(fansGroupEventBean.mClubInfo.club_name)
                bottomView?.setClubName(fansGroupEventBean.mClubInfo.club_name)
            }
            2 -> cardView?.setClubDescription(fansGroupEventBean.mClubInfo.club_description)
        }
    }

    override fun onResume() {
        super.onResume()
        // The group info reloads on every resume, so changes made on other screens show up when
        // the user returns.
        refreshPageData()
        refreshApplyPoint()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewpager = view.findViewById<ViewPager>(R.id.view_pager)
        // indexObserver is declared further down but is a property initializer, so it already
        // exists when this line runs.
        viewpager.addOnPageChangeListener(indexObserver)
        this.viewPager = viewpager

        val tabLayout = view.findViewById(R.id.tab_layout) as TabLayout
        // Both callbacks assume TabLayout's first child is a LinearLayout of tab views whose
        // second child is the label TextView. The label is restyled in place, and a different
        // internal layout would throw a ClassCastException.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val childAt: View? = this@FansGroupFragment.tabLayout.getChildAt(0)
                val toView = childAt as LinearLayout
                val linearLayout = toView.getChildAt(tab.position) as LinearLayout
                val textview = linearLayout.getChildAt(1) as TextView
                textview.setTextSize(16.0f)
                // The text size is set before the appearance, so if the style also defines a size,
                // the style's size wins.
                textview.setTextAppearance(activity, R.style.TabSelectedTextAppearance)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val childAt: View? = this@FansGroupFragment.tabLayout.getChildAt(0)
                val toView = childAt as LinearLayout
                val linearLayout = toView.getChildAt(tab.position) as LinearLayout
                val textview = linearLayout.getChildAt(1) as TextView
                textview.setTextSize(16.0f)
                textview.setTextAppearance(activity, 0)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
        this.tabLayout = tabLayout

        val v = view.findViewById<FansGroupBottomViewV2>(R.id.bottom_view)
        v.setListener(bottomViewListener)
        bottomView = v

        val layout = view.findViewById<View>(R.id.bottom_layout)
        bottomLayout = layout

        val card = view.findViewById<FansGroupCardView>(R.id.card_view).apply {
            setImChatStyle(this@FansGroupFragment.imChatStyle)

            setHostActivity(activity)

            setGroupChatListener(object :
                FansGroupCardView.GroupChatListener {
                override fun apply(anchorID: String) {
                    // Each apply request carries a fresh trace id. Toasts are skipped when the
                    // fragment has no activity, and only success tells the card to update its
                    // apply state.
                    val traceId = CommonUtils.genTraceId()
                    applyGroupChatUseCase.execute(
                        param = ApplyGroupChatParams(
                            anchorID = anchorID,
                            traceId = traceId
                        )
                    ) { result ->
                        result.fold({ failure ->
                            this@FansGroupFragment.activity?.resources?.getString(R.string.apply_group_chat_failed)?.let({ info ->
                                ToastUtils.showToast(this@FansGroupFragment.activity, info, false)
                            })
                        }, {
                            this@FansGroupFragment.activity?.resources?.getString(R.string.apply_group_chat_success)?.let({ info ->
                                ToastUtils.showToast(this@FansGroupFragment.activity, info, false)
                            })
                            this@FansGroupFragment.cardView?.onApplyGroupChatSuccess()
                        })
                    }
                }
            })

            setOnShowRankDialog(object : FansGroupCardView.OnShowRankDialog {

            })
        }
        cardView = card

        val empty = view.findViewById<View>(R.id.empty_view).apply {
            setBackgroundColor(Color.WHITE)
        }
        emptyView = empty

        // Making the overlay clickable stops touches from reaching the content underneath while a
        // refresh runs.
        val l = view.findViewById<BlackBGViewLoading>(R.id.loading_view).apply {
            isClickable = true
        }
        loadingView = l

        val errorPage = view.findViewById<ViewError>(R.id.error_view).apply {
            // Retry reloads with default arguments: a loading view and a full pager rebuild.
            retryView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    refreshPageData()
                }
            })
        }
        errorView = errorPage

        contentView = view.findViewById<View>(R.id.content_view)
        // Hides the bar right away on page 1, before any sign state or club info arrives, so the
        // bar does not flash.
        if (selectedIndex == 1) {
            setBottomHidden(true)
        }
    }

    override fun onSignStateChanged(isSign: Boolean, refresh: Boolean) {
        signed = isSign
        // Same rule as handleClubInfo. For example, unsigned on page 1 gives hidden, signed on
        // page 1 gives shown, and any other page gives shown.
        val hidden = !isSign && selectedIndex == 1
        setBottomHidden(hidden)
        if (refresh) {
            refreshPageData()
        }
    }

    /**
     * Open so subclasses can add work. It runs before the quit result is examined, so the loading
     * overlay clears on both success and failure.
     */
    open fun onQuitGroupFinished() {
        showContentView()
    }

    override fun onGiftsUpdated(giftInfos: List<GiftInfo>) {
        refreshPageData()
    }

    override fun onFailed() {}

    override fun onJoinClubSuccess(joinClubBean: JoinClubBean?, isShowFansBg: Boolean) {
        // Joining can change both the card and the pages, so the pager is rebuilt and isShowFansBg
        // is passed through to createFragments.
        refreshPageData(showLoading = true, refreshViewPager = true, isShowFansBg = isShowFansBg)
    }

    override fun onVipMemberChanged(position: Int, member: FansGroupVipMember) {
        pagerAdapter?.updateVipMember(position, member)
    }

    override fun showVipSearch(anchorId: String, position: Int, member: AbstractVipMember) {
        // The tag check stops a quick second tap from stacking a second search dialog.
        if (childFragmentManager.findFragmentByTag("VipSearchFragment") != null) return
        VipSearchFragment.newInstance(position, anchorId, member).show(childFragmentManager, "VipSearchFragment")
    }

    override fun dismissVipSearch() {
        val fragment = childFragmentManager.findFragmentByTag("VipSearchFragment")
        if (fragment != null) {
            val dialogFragment = fragment as? DialogFragment
            if (dialogFragment != null) {
                dialogFragment.dismiss()
            } else {
                // A fragment under this tag that is not a dialog is removed directly.
                // commitAllowingStateLoss lets the removal go through even after the state has
                // been saved.
                val transaction = childFragmentManager.beginTransaction()
                transaction.remove(fragment)
                transaction.commitAllowingStateLoss()
            }
        }
    }

    override fun refreshCardView() {
        cardView?.run {
            refresh()
        }
    }

    override fun onNoMemberChanged(position: Int, noVipMember: NoMemberPlaceHolder) {
        pagerAdapter?.updateNoMember(position, noVipMember)
    }

    override fun onVipNameModified(result: ModifyVipNameResult) {
        // The adapter updates first, then the edit dialog, if present under its tag, is dismissed.
        pagerAdapter?.updateVipName(result)
        val fragment = childFragmentManager.findFragmentByTag("EditVipNameFragment")
        (fragment as? DialogFragment)?.dismiss()
    }

    override fun showEditVipName(name: String, position: Int) {
        if (childFragmentManager.findFragmentByTag("EditVipNameFragment") != null) return
        EditVipNameFragment.newInstance(name, position, anchorId).show(childFragmentManager, "EditVipNameFragment")
    }

    /**
     * Open factory for the pager pages, in tab order: target, member and vip. The member page gets
     * the member count from the last load, or 0 before any load.
     */
    open fun createFragments(anchorId: String, groupId: String, groupLevel: Int, marginBottom: Int, isShowFansBg : Boolean): List<BaseFragment> {
        val fragments = arrayOf<BaseFragment>(
            FansGroupTargetFragment.newInstance(anchorId),
            MemberFragment.newInstance(anchorId, groupId, personalInfo?.getMemberCount() ?: 0),
            FansGroupVipFragment.newInstance(FansGroupVipFragment.FansGroupVipFragmentParams(anchorId, currentUserId))
        )
        return fragments.asList()
    }

    /**
     * Central reload. Loading starts with showLoadingView, and the async result either shows the
     * error or content view, or updates personalInfo, groupId, pages, card and bottom bar, then
     * marks loaded.
     */
    private fun refreshPageData(
        showLoading: Boolean = true,
        refreshViewPager: Boolean = true,
        whichType: Int = 0,
        isShowFansBg: Boolean = true
    ) {
        if (showLoading) {
            showLoadingView()
        }
        personalFansGroupUseCase?.execute(
            param = GetPersonalFansGroupParams(
                anchorID = anchorId,
                userID = currentUserId,
                imChatStyle = imChatStyle,
                rankStyle = rankStyle
            )
        ) { result ->
            result.fold({ failure ->
                activity?.let {
                    // A failure before any success shows the error page with its retry button. A
                    // later failure keeps the stale content and shows a fixed failure toast.
                    if (!this@FansGroupFragment.loaded) {
                        this@FansGroupFragment.showErrorView()
                    } else {
                        this@FansGroupFragment.showContentView()
                        ToastUtils.showToast(it, "加载数据失败，请稍后重试", false)
                    }
                }
            }, { clubInfo ->
                if (host == null) {
                    return@fold
                }
                personalInfo = clubInfo
                groupId = clubInfo.getGroupId()
                if (refreshViewPager) {
                    // A full rebuild recreates the page list and then rebinds the tabs to the
                    // adapter. Without a rebuild, only pages extending FansGroupBaseFragment
                    // refresh themselves with whichType.
                    setupViewPager(viewPager, isShowFansBg)
                    tabLayout.setupWithViewPager(viewPager)
                } else {
                    clubInfo.run {
                        pages.asSequence().filterIsInstance(FansGroupBaseFragment::class.java).forEach { fragment ->
                            fragment.refreshData(whichType)
                        }
                    }
                }
                clubInfo.getCardClass().run {
                    cardView?.bindCardData(this, currentUserId)
                }
                this.handleClubInfo(clubInfo)
                // loaded is set only after the views are bound, so any later failure takes the
                // toast path instead of the error page.
                loaded = true
                showContentView()
            })
        }
    }

    private var personalFansGroupUseCase: GetPersonalFansGroupUseCase? = null

    private var quitUseCase: QuitFansGroupUseCase? = null

    var personalInfo: PersonalFansGroupInfo? = null

    /**
     * Decides the bottom bar from login state, the club info's shouldShowBottom rule and whether
     * the viewer owns the group, then records the result in bottomVisible for onPageSelected.
     */
    private fun handleClubInfo(clubInfo : PersonalFansGroupInfo){

        // The owner of the group is identified by comparing anchorId with the logged-in user id.
        val isAnchor = TextUtils.equals(anchorId, UserUtilsLite.getUserId())

        //已登录、满足显示条件且不是主播本人时显示底部栏
        if (UserUtilsLite.isLogin() && clubInfo.shouldShowBottom(showBottomWhenExpired) && !isAnchor) {
            // On page 1 the bar is hidden until signed but bottomVisible stays true, so
            // onPageSelected can show it again when the user swipes away.
            if (selectedIndex == 1 && !signed){
                setBottomHidden(true)
            }else {
                setBottomHidden(false)
            }
            bottomView?.bindClubInfo(clubInfo)
            bottomVisible = true
        } else{
            setBottomHidden(true)
            bottomVisible = false
        }

    }

    /**
     * Only the group owner gets the apply-list check. A failure is only logged, and a success
     * updates the indicator on the card.
     */
    private fun refreshApplyPoint(){
        if (anchorId == currentUserId) {
            checkApplyListUseCase.execute(GetApplyListService.Param(anchorId, "", 1, groupId)) { result ->
                result.fold({ failure ->
                    LivingLog.log(TAG, "checkApplyUseCase failure:$failure")
                }) { data ->
                    cardView?.showApplyPoint(data)
                }
            }
        }
    }

    private fun setupViewPager(viewpager: ViewPager, isShowFansBg : Boolean) {
        // Falls back to level 1 when no card class or level has been loaded.
        val groupLevel = personalInfo?.getCardClass()?.getLevel() ?: 1
        this.pages = createFragments(anchorId, groupId, groupLevel, marginBottom, isShowFansBg)
        var adapter = viewpager.adapter
        // The first call creates the adapter. Later calls reuse it and swap in the new page list.
        // The offscreen limit of 3 keeps the three default pages alive without reloading on swipe.
        if (adapter == null) {
            adapter = FansGroupFragmentAdapter(pages, childFragmentManager)
            viewpager.adapter = adapter
            viewpager.offscreenPageLimit = 3
            this.pagerAdapter = adapter
        } else {
            (adapter as? FansGroupFragmentAdapter)?.setFragments(pages)
        }
        // Moves to the stored index only if it is in range. For example, with 3 pages an index of
        // 1 moves to the second page, while an index of 5 leaves the pager where it is.
        if (viewpager.adapter?.count ?: 0 > selectedIndex) {
            viewpager.setCurrentItem(selectedIndex, false)
        }
    }

    private val indexObserver = object : ViewPager.OnPageChangeListener {

        override fun onPageSelected(position: Int) {
            selectedIndex = position
            // Writing the index into the arguments bundle lets the same page be restored when the
            // fragment is recreated.
            arguments?.putInt(KEY_SELECTED_INDEX, selectedIndex)
            val fragment = pages[position]
            if (bottomVisible){
                // Only when the bar is allowed at all: an AccompanyFragment page hides it until
                // the user is signed, and any other page shows it.
                if (fragment is AccompanyFragment && !isSign){
                    setBottomHidden(true)
                }else{
                    setBottomHidden(false)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

    }

    /**
     * The pager's bottom margin follows the bar, 60dp when shown and 0 when hidden, so the bar
     * does not cover the pager's last content. It needs viewPager to be set, so it must not run
     * before onViewCreated.
     */
    private fun setBottomHidden(isHide: Boolean) {
        if (isHide) {
            val layoutParams = viewPager.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.bottomMargin = 0
            bottomLayout?.visibility = View.GONE
        } else {
            val layoutParams = viewPager.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.bottomMargin = ImChatUitl.dp2px(60f)
            bottomLayout?.visibility = View.VISIBLE

        }
    }

    private fun showErrorView() {
        emptyView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        contentView?.visibility = View.GONE
    }

    /**
     * After the first load, the loading overlay sits on top of the visible content. Before it,
     * only the white empty view shows and the loading view stays hidden.
     */
    private fun showLoadingView() {
        if (loaded) {
            loadingView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            contentView?.visibility = View.VISIBLE
        } else {
            loadingView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            contentView?.visibility = View.GONE
        }
        errorView?.visibility = View.GONE
    }

    private fun showContentView() {
        emptyView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
    }

    private var bottomView: FansGroupBottomViewV2? = null

    private var bottomLayout: View? = null

    private var cardView: FansGroupCardView? = null

    private var emptyView: View? = null

    private var errorView: View? = null

    private var loadingView: View? = null

    private var bottomViewListener : FansGroupBottomViewV2.Listener = object :
        FansGroupBottomViewV2.Listener {
        // Quitting shows the loading state and calls the quit use case by club id. Success shows
        // the server message and reloads the page; failure shows a failure toast through
        // showFailureToast.
        override fun onQuitGroup(personalFansGroupInfo: PersonalFansGroupInfo) {
            showLoadingView()
            quitUseCase?.execute(
                param = QuitFansGroupParams(clubID = personalFansGroupInfo.getClubId())
            ) { result ->
                onQuitGroupFinished()
                result.fold({ failure ->
                    context?.let { showFailureToast(failure, it) }
                }, { quitFansGroupResult ->
                    ToastUtils.showToast(context, quitFansGroupResult.getMessage(), false)
                    refreshPageData()
                })
            }
        }
    }

    /**
     * Must be set before onAttach builds the personal group use case, either by the injection
     * there or by the caller.
     */
    var groupInfoService: GetService<GetPersonalFansGroupParams, ClubCardData>? = null

    private var contentView: View? = null

    val isSign: Boolean
        get() = signed

    /**
     * Argument keys read in onCreate. KEY_SELECTED_INDEX is also written back on each page change.
     * KEY_SHOW_SHOULDER is read into a local variable there.
     */
    companion object {
        const val KEY_SELECTED_INDEX = "key_selected_index"
        const val KEY_ANCHOR_ID = "key_anchor_id"
        const val KEY_SHOW_SHOULDER = "KEY_SHOW_SHOULDER"
        const val KEY_SHOW_BOTTOM_WHEN_EXPIRED = "key_show_bottom_when_expired"
        const val KEY_IM_CHAT_STYLE = "key_im_chat_style"
        const val KEY_RANK_STYLE = "key_rank_style"
        const val KEY_MARGIN_BOTTOM = "key_margin_bottom"

        private const val TAG = "FansGroupFragment"
    }
}
