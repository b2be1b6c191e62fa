/*
 * Hosts two child fragments, a user tab and an anchor tab, in one container and switches between
 * them with hide/show transactions, restyling the top bar for each. A MeFragmentDataLoader, built
 * in onViewCreated, delivers five beans. Each successful load caches them in fields, recomputes
 * the task state and pushes the beans to whichever child fragments already exist. A child created
 * later is filled from those cached fields instead. The children call back through the Listener
 * methods to open activities and H5 pages, and most of these log an analytics event. The EventBus
 * subscription lasts from onCreate to onDestroy, so it outlives any single view.
 */
package com.bralefen.profile.me.my

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.engine.logfile.LogManagerLite
import com.bralefen.base.BaseApplication
import com.bralefen.base.BaseFragment
import com.bralefen.base.permission.PermissionManager
import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.childmode.ChildModeDialogHelper
import com.bralefen.childmode.ChildModePageView
import com.bralefen.effvideo.LocalVideoManager
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity
import com.bralefen.h5.H5UrlConstants
import com.bralefen.immerse.PaddingWindowInsets
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.laboratory.LaboratoryActivity
import com.bralefen.lite.R
import com.bralefen.main.home.bean.TabEvent
import com.bralefen.main.message.chatlist.ChatSessionListActivity
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.me.ChildModeSettingActivity
import com.bralefen.me.ModifyUserActivity
import com.bralefen.me.SettingActivity
import com.bralefen.me.bean.StarNumBean
import com.bralefen.mytask.MyTaskState
import com.bralefen.profile.me.MeFragmentDataLoader
import com.bralefen.profile.me.MeFragmentHook
import com.bralefen.profile.me.account.NewAccountActivity
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.utils.DeviceUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.TextViewWithBlodFont
import com.bralefen.virtualimage.VirtualEditActivity
import com.bralefen.wallet.bean.WalletBean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFragment : BaseFragment(), View.OnClickListener, Listener {

    // region 子 Fragment 管理
    private var myUserFragment: MyUserFragment? = null
    /**
     * Stays null until the anchor tab is first shown; every update aimed at it is skipped while it
     * is null.
     */
    private var myAnchorFragment: MyAnchorFragment? = null
    /**
     * Cached so that a child fragment created after the value arrives still receives it.
     */
    private var msgIndicatorShown = false
    // endregion

    private var dataLoader: MeFragmentDataLoader? = null
    /**
     * The child that is visible now; hideFragment hides it on the next tab switch.
     */
    private var currentFragment: Fragment? = null
    private var topBarLayout: RelativeLayout? = null
    private var headerDivider: View? = null
    private var userTab: TextView? = null
    private var anchorTab: TextView? = null
    private var tabLayout: LinearLayout? = null
    private var settingsButton: TextView? = null
    private var bottomBar: LinearLayout? = null
    /**
     * Set to true after a successful load; from then on onResume recomputes the task state before
     * refreshing.
     */
    private var needsReload = false
    /**
     * Kept so that onDestroyView can take the listener off the scroll view's observer.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    // region 视图引用
    private var avatarView: GoldBorderRoundedView? = null
    private var nameView: TextViewWithBlodFont? = null
    // endregion

    // region 数据模型
    private var anchorBean: AuchorBean? = null
    private var walletBean: WalletBean? = null
    private var rankGiftData: RankGiftDataBean? = null
    private var clubInfo: KnightGroupMyClubInfo? = null
    private var medalList: AchievementMedalListBean? = null
    /**
     * Last red-dot value taken from taskState; it is passed only to children created after it was
     * set.
     */
    private var redDotShown = false
    private val hook = MeFragmentHook()
    private val taskState = MyTaskState()
    /**
     * -1 before any tab is shown, 0 for the user tab, 1 for the anchor tab. onClick uses it to
     * ignore taps on the tab already selected, and openFansGroup uses it to pick which group page
     * to open.
     */
    private var currentTab = -1
    /**
     * Stays -1 until the arguments or setUnreadCount supply a value; showMsgIndicator is blocked
     * only while it is above zero.
     */
    private var unreadCount = -1
    // endregion

    // region 辅助方法
    private fun hideBottomBar() {
        // Acts only while the bar is VISIBLE; both the anchor-tab switch and scrolling call it.
        if (null != bottomBar && bottomBar!!.visibility == View.VISIBLE) {
            bottomBar!!.visibility = View.GONE
        }
    }

    /**
     * Hides the previous child in the same transaction that adds or shows the new one, so both
     * changes commit together. On the first switch currentFragment is null and nothing is hidden.
     */
    private fun hideFragment(fragment: Fragment?, transaction: FragmentTransaction?) {
        val current: Fragment? = currentFragment
        if (current != null && current != fragment) {
            transaction?.hide(current)
        }
    }

    /**
     * Reuses an anchor fragment the manager already holds under its tag; only when there is none
     * does it create and add one. It then restyles the header, sets currentTab to 1 and hides the
     * bottom bar.
     */
    private fun showAnchorTab() {
        val fm: FragmentManager? = fragmentManager
        val transaction: FragmentTransaction? = fm?.beginTransaction()
        transaction?.setCustomAnimations(R.anim.ap, R.anim.ar)
        val fragment: MyAnchorFragment? =
            fragmentManager
                ?.findFragmentByTag("MyAnchorFragment")
                as MyAnchorFragment?
        myAnchorFragment = fragment
        if (fragment == null) {
            // The new child receives this fragment's own arguments.
            val created: MyAnchorFragment? = MyAnchorFragment.newInstance(arguments)
            myAnchorFragment = created
            created?.setListener(this)
            myAnchorFragment?.let { anchor: MyAnchorFragment ->
                transaction?.add(R.id.alj, anchor, "MyAnchorFragment")
                // A freshly created child has missed every earlier onDataLoaded call, so it is
                // filled from the cached fields.
                anchor.setAnchorData(
                    anchorBean,
                    walletBean,
                    rankGiftData,
                    clubInfo,
                    medalList,
                    redDotShown,
                    unreadCount,
                    msgIndicatorShown,
                )
            }
        } else {
            transaction?.show(fragment)
        }
        // Has to run while currentFragment still points at the old child; assigning
        // currentFragment first would leave the old child visible under the new one.
        hideFragment(myAnchorFragment, transaction)
        currentFragment = myAnchorFragment
        transaction?.commit()
        userTab?.isSelected = false
        anchorTab?.isSelected = true
        userTab?.paint?.isFakeBoldText = false
        anchorTab?.paint?.isFakeBoldText = true
        // In anchor mode both tab labels share one colour, so bold text alone marks the selected
        // tab.
        userTab?.setTextColor(getResources().getColor(R.color.oo))
        anchorTab?.setTextColor(getResources().getColor(R.color.oo))
        tabLayout?.setBackgroundResource(R.drawable.a72)
        settingsButton?.setTextColor(getResources().getColor(R.color.oo))
        topBarLayout?.setBackgroundResource(R.drawable.de)
        headerDivider?.visibility = View.GONE
        nameView?.setTextColor(getResources().getColor(R.color.oo))
        currentTab = 1
        hideBottomBar()
    }

    /**
     * Mirrors showAnchorTab for the user tab with its own animations and colours, sets currentTab
     * to 0 and leaves the bottom bar alone.
     */
    private fun showUserTab() {
        val fm: FragmentManager? = fragmentManager
        val transaction: FragmentTransaction? = fm?.beginTransaction()
        transaction?.setCustomAnimations(R.anim.at, R.anim.av)
        val fragment: MyUserFragment? =
            fragmentManager
                ?.findFragmentByTag("MyUserFragment")
                as MyUserFragment?
        myUserFragment = fragment
        if (fragment == null) {
            val created: MyUserFragment? = MyUserFragment.newInstance(arguments)
            myUserFragment = created
            created?.setListener(this)
            myUserFragment?.let { user: MyUserFragment ->
                transaction?.add(R.id.alj, user, "MyUserFragment")
                user.setUserData(
                    anchorBean,
                    walletBean,
                    rankGiftData,
                    clubInfo,
                    medalList,
                    redDotShown,
                    unreadCount,
                    msgIndicatorShown,
                )
            }
        } else {
            transaction?.show(fragment)
        }
        hideFragment(myUserFragment, transaction)
        currentFragment = myUserFragment
        transaction?.commit()
        userTab?.isSelected = true
        anchorTab?.isSelected = false
        userTab?.paint?.isFakeBoldText = true
        anchorTab?.paint?.isFakeBoldText = false
        userTab?.setTextColor(getResources().getColor(R.color.ip))
        anchorTab?.setTextColor(getResources().getColor(R.color.j4))
        tabLayout?.setBackgroundResource(R.drawable.a57)
        settingsButton?.setTextColor(getResources().getColor(R.color.ip))
        topBarLayout?.background = getResources().getDrawable(R.drawable.oe)
        headerDivider?.visibility = View.VISIBLE
        nameView?.setTextColor(getResources().getColor(R.color.ip))
        currentTab = 0
    }

    /**
     * Opens the child-mode settings screen when child mode is locked, otherwise the normal
     * settings. Both analytics events are logged in either case.
     */
    private fun openSettings() {
        if (PreferenceManagerLite.isChildModeLocked()) {
            startActivity(Intent(activity, ChildModeSettingActivity::class.java))
        } else {
            startActivity(Intent(activity, SettingActivity::class.java))
        }
        EventAgentWrapper.onEvent(activity, "setting_enter")
        EventAgentWrapper.onEvent(activity, "me_set_click")
    }
    // endregion

    // region Listener 回调实现
    override fun openNewAccount() {
        startActivity(Intent(activity, NewAccountActivity::class.java))
    }

    override fun onTaskClicked() {
        EventAgentWrapper.onEvent(activity, "renwu_mine")
        // Clearing the first-visit flag lets the next updateTaskState move on to a later state in
        // its chain.
        if (taskState.getType() == "fist_vist_my_task") {
            PreferenceManager.setFirstVisitMyTask(false)
        } else if (taskState.getType() == "rewards_can_receive") {
        } else if (taskState.getType() == "unSignined") {
        }
        // The check-in view event fires for both sign-in states, whether the user has not signed
        // in yet or the gift is still unopened.
        if (taskState.getType() == "unSignined" || taskState.getType() == "unopenGift") {
            EventAgentWrapper.onEvent(activity, "checkin_mycheck_view")
        }
    }

    override fun openFansGroup() {
        EventAgentWrapper.onEvent(activity, "zhenaituan_mine")
        // The event is logged first, so it is counted even when the fragment is detached and the
        // method returns here.
        val activity: FragmentActivity = activity ?: return
        // The anchor tab's card counts the anchor's own group: it opens that group.
        if (currentTab == 1) PersonalFansGroupActivity.startGroup(UserUtilsLite.getUserId(), activity)
        else PersonalFansGroupActivity.start(UserUtilsLite.getUserId(), activity)
    }

    override fun openHelp() {
        // Requests the help URL with argument 0 and shows it without a share button.
        val url: String = StringUtils.getHelpUrl(0)
        val inner = JumpUtils.H5Inner.create(url)
        inner.setShowShare(false)
        inner.start()
        EventAgentWrapper.onEvent(activity, "help_enter")
    }

    override fun openOutfitShop() {
        EventAgentWrapper.onEvent(activity, "waixianzhuangbei_mine")
        val inner = JumpUtils.H5Inner.create(H5UrlConstants.myEquipUrl)
        inner.setShowShare(false)
        // Request code 1002 matches the check in onActivityResult, which refreshes the data after
        // equipment changes.
        inner.startForResult(activity, 1002)
    }

    override fun openDynamic() {
        // In child mode the call is intercepted and returns before any event is logged.
        if (ChildModeDialogHelper.interceptInChildMode()) return
        EventAgentWrapper.onEvent(activity, "wodedongtai_mine")
        PersonalActivity.start(activity, UserUtilsLite.getUserId(), "", 0, 1)
    }

    override fun openLaboratory() {
        LaboratoryActivity.start(activity)
    }

    override fun openLocalVideo() {
        // The local video screen opens only after the storage permission is granted; a denial is
        // ignored silently.
        PermissionManager().requestStoragePermission(
            activity,
            object : PermissionManager.PermissionRequstCallBack {
                override fun onSuccess() {
                    LocalVideoManager.openLocalVideo(activity)
                }

                override fun onFail() {}
            })
    }

    override fun openShop() {
        // An empty or unset preference falls back to H5UrlConstants.liveSaleUrl.
        var url: String = PreferenceManagerLite.getStringOrDefault("home_shop_link", "")
        if (TextUtils.isEmpty(url)) {
            url = H5UrlConstants.liveSaleUrl
        }
        val inner = JumpUtils.H5Inner.create(url)
        inner.setFrom("store")
        inner.setShowShare(false)
        inner.start()
        EventAgentWrapper.onEvent(activity, "me_user_level_enter")
    }

    override fun openMessages() {
        EventAgentWrapper.onEvent(activity, "xiaoxi_mine")
        val intent = Intent(activity, ChatSessionListActivity::class.java)
        // Started through context, so nothing happens when the fragment is detached.
        context?.startActivity(intent)
    }

    override fun openAchievements() {
        EventAgentWrapper.onEvent(activity, "wodechengjiu_mine")
        val url: String = H5UrlConstants.medalWallUrl
        val uid: String = UserUtilsLite.getUserId()
        val inner = JumpUtils.H5Inner.create(url)
        // The medal wall is opened for the current user's id.
        inner.setUserId(uid)
        inner.setTitleBarColor(R.color.ih)
        inner.setTitleTextColor(R.color.oo)
        inner.start()
    }
    // endregion

    // region 数据刷新
    fun refreshData() {
        // Does nothing until onViewCreated has created the loader. Otherwise it starts the base,
        // user-info and extra loads, and results come back through onDataLoaded or onLoadFailed.
        dataLoader?.let { loader: MeFragmentDataLoader ->
            loader.loadBaseData()
            loader.loadUserInfo(UserUtilsLite.getUserId())
            loader.loadExtraData()
        }
    }
    // endregion

    // region 任务状态更新
    fun updateTaskState() {
        // Picks the first matching state in priority order. Example: task enabled, first-visit
        // flag already cleared and a stored reward count of 3 gives rewards_can_receive, even if
        // the user has not signed in. Signed in today with the gift unopened gives unopenGift, and
        // once the gift is opened it gives Signined. When neither feature is enabled the state is
        // unknown.
        val uid: String = UserUtilsLite.getUserId()
        val contributeCount: Int = PreferenceManager.getTaskRewardCount(uid)
        val needReceiveReward: Boolean = contributeCount > 0
        if (PreferenceManager.isMyTaskEnabled() && PreferenceManager.isFirstVisitMyTask()) {
            taskState.setType("fist_vist_my_task")
        } else if (PreferenceManager.isMyTaskEnabled() && needReceiveReward) {
            taskState.setType("rewards_can_receive")
        } else if (PreferenceManager.isSignInEnabled() && !UserUtils.isSignedToday()) {
            taskState.setType("unSignined")
        } else if (PreferenceManager.isSignInEnabled() && UserUtils.isSignedToday() && !UserUtils.isSignGiftOpened()) {
            taskState.setType("unopenGift")
        } else if (PreferenceManager.isSignInEnabled() && UserUtils.isSignedToday()) {
            taskState.setType("Signined")
        } else {
            taskState.setType("unknown")
        }
        val showRedDot: Boolean = taskState.getIsShowRedDot()
        // The badges get the stored reward count, read again, not the computed state.
        val oldValue: Int = PreferenceManager.getTaskRewardCount(UserUtilsLite.getUserId())
        myUserFragment?.updateSecondaryBadge(oldValue)
        myAnchorFragment?.updateContributeCount(oldValue)
        // Cached only for children created later; existing children are not sent the red-dot value
        // here.
        redDotShown = showRedDot
    }

    fun setNeedsReload(reload: Boolean) {
        needsReload = reload
    }

    /**
     * Stored for children created later and pushed at once to any existing ones.
     */
    fun setUnreadCount(count: Int) {
        unreadCount = count
        myUserFragment?.updateMessageBadge(count)
        myAnchorFragment?.updateMessageCount(count)
    }

    fun showMsgIndicator(show: Boolean) {
        LogManagerLite.getInstance().addLog("redpoint", "showMsgIndicator---unReadCount==$unreadCount-----show==$show")
        // While there are unread messages the indicator keeps its earlier state. Example:
        // unreadCount 2 with show=false changes nothing, but the initial -1 or 0 lets the call
        // through.
        if (unreadCount > 0) return
        msgIndicatorShown = show
        myUserFragment?.setMessageIndicator(show)
        myAnchorFragment?.updateMessageFlag(show)
    }
    // endregion

    // region Fragment Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Answers the outfit shop opened with request code 1002; other results are ignored.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            dataLoader?.refreshAfterEquip()
        }
    }

    override fun onClick(v: View?) {
        // A tap on the tab already shown returns early, so no transaction runs and no preference
        // is written. After a switch, the new tab index (0 or 1) is saved.
        when (v?.id) {
            R.id.dxa -> {
                EventAgentWrapper.onEvent(activity, "switch_to_host_mine")
                if (currentTab == 0) return
                showUserTab()
                PreferenceManager.setMyTabIndex(currentTab)
            }
            R.id.dk3 -> {
                EventAgentWrapper.onEvent(activity, "switch_to_host_mine")
                if (currentTab == 1) return
                showAnchorTab()
                PreferenceManager.setMyTabIndex(currentTab)
            }
            R.id.dv6 -> {
                openSettings()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events still arrive while the view is
        // torn down and rebuilt.
        EventBusManager.getInstance().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.se, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
    }

    override fun onDestroyView() {
        // The scroll view is looked up through the view, so the listener must be removed before
        // super.onDestroyView.
        scrollListener?.let {
            view?.findViewById<ScrollView>(R.id.ayu)?.viewTreeObserver?.removeOnScrollChangedListener(it)
        }
        scrollListener = null
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(userBean: UserBean) {
        LivingLog.debug("my_fragment", "ContentChanged userBean" + userBean.errno)
        val type: Int = userBean.type
        // Only these user-change types reload the user info; events of every other type are logged
        // and ignored.
        if (type == 3 || type == 4 || type == 6 || type == 25 || type == 36
            || type == 40 || type == 43 || type == 28 || type == 29) {
            dataLoader?.loadUserInfo(UserUtilsLite.getUserId())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(pushUserLevel: PushAnchorLevelUpBean) {
        // A level-up push reaches only an anchor fragment that already exists; it is not cached
        // for later.
        myAnchorFragment?.setCharmText(pushUserLevel.level)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume needsReload is still false, so only refreshData runs; after a load
        // has succeeded, each resume also recomputes the task state.
        if (needsReload) {
            updateTaskState()
        }
        refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val immerseLit: View = view.findViewById(R.id.c2o)
        // View.requestApplyInsets exists only from API 20, while the insets listener below is set
        // on every version through ViewCompat.
        if (Build.VERSION.SDK_INT >= 20) {
            immerseLit.requestApplyInsets()
        }
        ViewCompat.setOnApplyWindowInsetsListener(immerseLit, PaddingWindowInsets())

        val refreshLayout: SwipeToLoadLayout =
            view.findViewById(R.id.d80) as SwipeToLoadLayout
        refreshLayout.setDragStyle(5)
        dataLoader = MeFragmentDataLoader(
            UserUtilsLite.getUserId(),
            object : MeFragmentDataLoader.MeFragmentDataLoadListener {
                // A failure only stops the refresh spinner and leaves the cached beans as they
                // were.
                override fun onLoadFailed() {
                    refreshLayout.setRefreshing(false)
                }

                override fun onDataLoaded(
                    author: AuchorBean?,
                    wallet: WalletBean?,
                    rankGift: RankGiftDataBean?,
                    club: KnightGroupMyClubInfo?,
                    medal: AchievementMedalListBean?
                ) {
                    // Results that arrive after the fragment lost its context or was destroyed are
                    // dropped.
                    if (mContext == null || isDestroyed()) return
                    setNeedsReload(true)
                    anchorBean = author
                    walletBean = wallet
                    rankGiftData = rankGift
                    clubInfo = club
                    medalList = medal

                    // Runs before the children are updated, so redDotShown and the badge counts
                    // are current when the beans are pushed.
                    updateTaskState()

                    myUserFragment?.updateView(author, wallet, rankGift, club, medal)
                    myAnchorFragment?.bindData(author, wallet, rankGift, club, medal)

                    refreshLayout.setRefreshing(false)
                    avatarView?.bindUser(author, null, 0, 0)
                    nameView?.text = author?.getVerifiedName()
                    val eventBus: EventBusManager = EventBusManager.getInstance()
                    // Each successful load posts a TabEvent on the bus.
                    eventBus.getBus().post(TabEvent(4))
                }

                override fun onStarNumLoaded(numBean: StarNumBean?) {
                }

                override fun onMessage(str: String?) {
                }
            })

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refreshData()
            }
        })

        // The avatar and name start from the locally stored user base and are replaced when
        // onDataLoaded arrives.
        val userBean: AuchorBean? = UserUtils.getUserBase()

        avatarView = view.findViewById(R.id.dhm)
        avatarView?.setBorderStyle(0)
        avatarView?.bindUser(userBean, null, 0, 0)

        nameView = view.findViewById(R.id.dht)
        nameView?.text = userBean?.getVerifiedName()

        topBarLayout = view.findViewById(R.id.cuf)
        // Starts fully transparent; the scroll listener below raises its alpha.
        topBarLayout?.alpha = 0.0f

        headerDivider = view.findViewById(R.id.e5y)

        val scrollView: ScrollView = view.findViewById(R.id.ayu) as ScrollView
        scrollView.viewTreeObserver
            .addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    // the top bar fades in over the first 57 pixels of scrolling
                    val scrollY: Int = scrollView.scrollY
                    // Example: a scrollY of 19 gives an alpha of about 0.33, and 57 gives 1.0.
                    val alpha: Double = (scrollY / 57.0)
                    topBarLayout?.alpha = alpha.toFloat()
                    // At scrollY 0 the transparent bar is set not clickable.
                    topBarLayout?.setClickable(scrollY != 0)
                    if (scrollY > 0) {
                        hideBottomBar()
                    }
                }
            }.also { scrollListener = it })
        if (DeviceUtils.shouldDisableOverScroll()) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        }

        if (PreferenceManagerLite.isChildModeLocked()) {
            // A touch listener that returns true consumes every event, which blocks scrolling in
            // child mode.
            scrollView.setOnTouchListener { v: View?, event: MotionEvent? -> true }
        }

        if (PreferenceManagerLite.isChildModeLocked()) {
            // Pull-to-refresh is blocked too, and a child-mode overlay is added with a top margin
            // equal to the sum of two dimensions, so it sits below them.
            refreshLayout.setOnTouchListener { v, event -> true }
            val pageView = ChildModePageView(context)
            pageView.show()
            val titleBarHeight: Int =
                DisplayUtils.getDimensionPixelSize(context, R.dimen.zj) +
                DisplayUtils.getDimensionPixelSize(context, R.dimen.k_)
            (pageView.getLayoutParams() as ViewGroup.MarginLayoutParams)
                .topMargin = titleBarHeight
            (view as ViewGroup).addView(pageView)
        }

        hook.attach(view)

        tabLayout = view.findViewById(R.id.br1)
        userTab = view.findViewById(R.id.dxa)
        anchorTab = view.findViewById(R.id.dk3)
        userTab?.setOnClickListener(this)
        anchorTab?.setOnClickListener(this)

        settingsButton = view.findViewById(R.id.dv6)
        settingsButton?.setOnClickListener(this)

        // Restores the unread count and indicator state before the first tab is created, so the
        // first child receives them. Bundle.getInt returns 0 when the key is missing.
        val args: Bundle? = arguments
        args?.let {
            unreadCount = args.getInt("msgUnreadCount")
            msgIndicatorShown = args.getBoolean("msgIndicatorState")
        }

        // onViewCreated always ends by showing the user tab first.
        showUserTab()
    }
    // endregion

    // region MyUserFragment & MyAnchorFragment 回调

    override fun openEditProfile() {
        val intent = Intent(context, ModifyUserActivity::class.java)
        context?.startActivity(intent)
        EventAgentWrapper.onEvent(context, "edit_my_profile")
    }

    /**
     * Pushes the given value to both children through the same calls that end updateTaskState.
     */
    fun updateTaskCount(value: Int) {
        myUserFragment?.updateSecondaryBadge(value)
        myAnchorFragment?.updateContributeCount(value)
    }

    override fun openBackpack() {
        EventAgentWrapper.onEvent(activity, "wodebeibao_mine")
        val inner = JumpUtils.H5Inner.create(H5UrlConstants.myUpgradeUrl)
        inner.setShowShare(false)
        inner.start()
    }

    override fun openVirtualImage() {
        // Returns before logging when the fragment is detached; the event is logged with the
        // application context.
        val activity = activity ?: return
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "MyImage_EntranceBtn_Click", "from", "0")
        VirtualEditActivity.start(activity)
    }

    companion object {
        /**
         * The bundle becomes this fragment's arguments, which are later handed to both children
         * and read back for the unread state.
         */
        fun newInstance(args: Bundle?): MyFragment {
            return MyFragment().apply {
                arguments = args
            }
        }
    }
}
