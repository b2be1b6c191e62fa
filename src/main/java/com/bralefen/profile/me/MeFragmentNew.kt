/*
 * Builds the "me" profile page. onViewCreated looks up each function entry, sends its clicks to
 * the shared onClick dispatcher, applies preference-driven visibility and creates a
 * MeFragmentDataLoader. The loader's callback fills the header, levels, knight group,
 * achievements, balance text and contribution avatars. Data also arrives through EventBus
 * subscriptions that live between onCreate and onDestroy, and through the host calling
 * setUnreadCount, updateMsgIndicator and updateTaskIndicator. onResume and pull-to-refresh both
 * reload through refreshData, and refreshTaskState turns stored task and sign-in flags into the
 * task button's red dot.
 */
package com.bralefen.profile.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.engine.imageloader.FrescoImageLoader
import com.engine.logfile.LogManagerLite
import com.bralefen.base.BaseApplication
import com.bralefen.base.BaseFragment
import com.bralefen.base.permission.PermissionManager
import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.AuchorMeBean
import com.bralefen.bean.AuthorBeanHelper
import com.bralefen.childmode.ChildModeDialogHelper
import com.bralefen.childmode.ChildModePageView
import com.bralefen.effvideo.LocalVideoManager
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity
import com.bralefen.h5.H5UrlConstants
import com.bralefen.kmusic.fragment.MyMusicMVActivity
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity
import com.bralefen.knightgroup.activities.KnightGroupListActivity
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.knightgroup.viewholder.KnightGroupLevelHolder
import com.bralefen.lashou.nobilityconfiguration.NobilityManager
import com.bralefen.lite.R
import com.bralefen.main.MainActivity
import com.bralefen.main.home.bean.TabEvent
import com.bralefen.main.message.chatlist.ChatSessionListActivity
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.me.ChildModeSettingActivity
import com.bralefen.me.SettingActivity
import com.bralefen.me.StartLiveNotificationActivity
import com.bralefen.me.bean.StarNumBean
import com.bralefen.minisizewatch.MinisizeWatchInfo
import com.bralefen.mytask.MyAssignmentActivity
import com.bralefen.mytask.MyTaskState
import com.bralefen.network.HttpConstant
import com.bralefen.profile.adapter.AchievementAdapter
import com.bralefen.profile.me.account.NewAccountActivity
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.profile.watchhistory.MyWatchHistoryActivity
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DeviceUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.HostLevelView
import com.bralefen.views.RoundedImageView
import com.bralefen.views.UserLevelView
import com.bralefen.virtualimage.VirtualEditActivity
import com.bralefen.wallet.WalletManager
import com.bralefen.wallet.bean.WalletBean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered as the OnClickListener of almost every entry, so taps are told apart only by view id
 * inside onClick.
 */
class MeFragmentNew : BaseFragment(), View.OnClickListener {

    /**
     * Shows the balance line built in onDataLoaded, cut down to 25 characters plus an ellipsis
     * when longer.
     */
    var accountText: TextView? = null
        private set

    var scrollView: ScrollView? = null
        private set

    /**
     * Updated from two sources: onDataLoaded (0 when no author came back) and the
     * PushAnchorLevelUpBean event, which sets a new level without a reload.
     */
    var charmLevelView: HostLevelView? = null
        private set
    /**
     * The three avatars show the first three entries of the gift rank list; each load resets them
     * to the default avatar before filling them.
     */
    var rankAvatarFirst: RoundedImageView? = null
        private set
    var rankAvatarSecond: RoundedImageView? = null
        private set
    var rankAvatarThird: RoundedImageView? = null
        private set
    var subtitleText: TextView? = null
        private set
    /**
     * Hidden when child mode is locked; otherwise opens the dynamics page through MainActivity.
     */
    private var dynamicsEntry: View? = null
    var gameCenterItem: MeFunctionItemView? = null
        private set
    private var taskButton: MeBtnView? = null
    /**
     * Written only by showNobleName, which hides it unless the author is a noble with a non-empty
     * configured name.
     */
    private var nobleNameView: TextView? = null
    /**
     * Its alpha follows the scroll position, starting at 0 so the title bar is invisible at the
     * top of the page.
     */
    private var titleContainer: ViewGroup? = null
    var achievementList: RecyclerView? = null
        private set
    var userLevelView: UserLevelView? = null
        private set
    var knightGroupContainer: FrameLayout? = null
        private set
    var knightGroupHolder: KnightGroupLevelHolder? = null
        private set
    /**
     * Holds the view with id vip_entry; it stays GONE until an AuchorMeBean with a non-empty
     * vipInfo url is loaded, and only then gets its click handler.
     */
    private var dividerView: View? = null
    private var messageButton: MeBtnView? = null
    /**
     * Read from the arguments; decides whether a red dot is shown when there is no positive unread
     * count.
     */
    private var msgIndicatorShown: Boolean = false
    /**
     * Stays null until onViewCreated. Every use checks for null, so reload requests made before
     * the view exists do nothing.
     */
    private var dataLoader: MeFragmentDataLoader? = null
    var goldBorderView: GoldBorderRoundedView? = null
        private set
    var verifiedNameView: TextView? = null
        private set
    /**
     * Non-null only while the last load returned club info; onClick uses it to choose between the
     * belongs page and the club list.
     */
    private var knightGroupClubId: Int? = null
    /**
     * Created once per fragment and attached to the inflated root at the end of onViewCreated.
     */
    private val hook: MeFragmentHook

    /**
     * Both counters are set to -1 in init. updateMsgIndicator lets the red dot show for any value
     * not above zero, so -1 behaves like "no unread messages".
     */
    private var msgUnreadCount: Int = 0
    private var unreadCount: Int = 0

    init {
        this.hook = MeFragmentHook()
        this.msgUnreadCount = -1
        this.unreadCount = -1
    }

    /**
     * Called from the loader callback with the loaded club id, or with null when no club info came
     * back.
     */
    fun setKnightGroupClubId(knightGroupClubId: Int?) {
        this.knightGroupClubId = knightGroupClubId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy. Events can therefore arrive while no
        // view exists, which is why the handlers use null-safe view access and check dataLoader.
        EventBusManager.getInstance().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_me_new, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
    }

    /**
     * Reloads only user info, and only for the listed type values; any other type is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(userBean: UserBean) {
        LivingLog.debug("me_fragment", "ContentChanged userBean" + userBean.errno)
        if (userBean.type == 3
                || userBean.type == 4
                || userBean.type == 6
                || userBean.type == 25
                || userBean.type == 36
                || userBean.type == 40
                || userBean.type == 43
                || userBean.type == 28
                || userBean.type == 29) {
            if (dataLoader != null) {
                dataLoader!!.loadUserInfo(UserUtilsLite.getUserId())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(pushUserLevel: PushAnchorLevelUpBean) {
        // Applies the pushed level directly to the charm level view; it does nothing when the view
        // has not been looked up yet.
        charmLevelView?.setLevel(pushUserLevel.level)
    }

    override fun onResume() {
        super.onResume()
        // needsRefresh becomes true only after the first successful load. Before that, the task
        // badge is computed at the end of onDataLoaded instead of here.
        if (needsRefresh) {
            refreshTaskState()
        }
        refreshData()
    }

    /**
     * The three loads are only requested here; their results come back through the
     * MeFragmentDataLoadListener set up in onViewCreated.
     */
    private fun refreshData() {
        if (dataLoader != null) {
            dataLoader!!.loadBaseData()
            dataLoader!!.loadUserInfo(UserUtilsLite.getUserId())
            dataLoader!!.loadExtraData()
        }
    }

    /**
     * The first matching branch decides the state. For example, with tasks enabled and a first
     * visit, the type is "fist_vist_my_task" even when rewards are waiting. With tasks disabled
     * and sign-in enabled but not signed today, the type is "unSignined".
     */
    fun refreshTaskState() {
        val phbGoldCoinNum: Int
        val phbGemNum: Int
        val rewardsCanReceive: Boolean

        phbGemNum = PreferenceManager.getTaskRewardCount(UserUtilsLite.getUserId())
        phbGoldCoinNum = PreferenceManager.getTaskRewardCount(UserUtilsLite.getUserId())
        // True when either stored count is above zero.
        rewardsCanReceive = phbGemNum > 0 || phbGoldCoinNum > 0

        if (PreferenceManager.isMyTaskEnabled() && PreferenceManager.isFirstVisitMyTask()) {
            taskState.setType("fist_vist_my_task")
        } else if (PreferenceManager.isMyTaskEnabled() && rewardsCanReceive) {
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

        // MyTaskState decides from the chosen type whether the red dot is shown; -1 is passed as
        // the count for the dot badge.
        if (taskState.getIsShowRedDot()) {
            taskButton?.showBadge(MeBtnView.redDotType(), -1)
        } else {
            taskButton?.hideBadge(MeBtnView.redDotType())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mePageContainer = view.findViewById<View>(R.id.me_info_container)
        mePageContainer.setOnClickListener(this)
        val headerInfo = view.findViewById<PersonalHeaderInfoViewMe>(R.id.me_info)
        // The header is used in own-profile mode. It is bound with the cached user only when
        // logged in, then bound again with fresh data in onDataLoaded.
        headerInfo.showFollowButton(false)
        headerInfo.setEditVisible(false)
        val userBean = UserUtils.getUserBean()
        if (UserUtilsLite.isLogin()) {
            headerInfo.bindUser(userBean)
        }
        val starRank = view.findViewById<MeFunctionItemView>(R.id.live_watched)
        starRank.setOnClickListener(this)
        val shopItem = view.findViewById<MeFunctionItemView>(R.id.user_shop)
        // The default of 1 keeps the shop visible unless the preference holds another value. The
        // equipment switch below defaults to 0, so that entry is hidden unless the value is
        // exactly 1.
        val isOpenShop = PreferenceManagerLite.getInt("home_shop_switch", 1) == 1
        if (isOpenShop) {
            shopItem.setVisibility(View.VISIBLE)
        } else {
            shopItem.setVisibility(View.GONE)
        }
        shopItem.setOnClickListener(this)
        gameCenterItem = view.findViewById(R.id.game_center)
        gameCenterItem?.setOnClickListener(this)

        // The first visibility comes from the stored flag; onDataLoaded corrects it when the
        // server value differs.
        gameCenterItem?.visibility = if (UserUtilsLite.isGameCenterShown()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val userLevel = view.findViewById<MeFunctionItemView>(R.id.user_level)
        userLevel.setOnClickListener(this)
        userLevelView = userLevel.findViewById(R.id.user_level_view)
        // INVISIBLE keeps the layout space so the row does not jump when the level appears after
        // loading.
        userLevelView?.visibility = View.INVISIBLE
        val gold = view.findViewById<MeFunctionItemView>(R.id.bralefen_account)
        gold.setOnClickListener(this)
        accountText = gold.findViewById(R.id.account_text)
        val goldDescription = gold.findViewById<TextView>(R.id.account_desc)
        val noble = view.findViewById<MeFunctionItemView>(R.id.noble)
        noble.setOnClickListener(this)
        nobleNameView = noble.findViewById(R.id.noble_name)
        val knightGroup = view.findViewById<MeFunctionItemView>(R.id.knight_group)
        knightGroup.setOnClickListener(this)
        knightGroupContainer = knightGroup.findViewById(R.id.knight_group_level)
        // Stays INVISIBLE until club info is loaded, for the same reason as the user level view.
        knightGroupContainer?.visibility = View.INVISIBLE
        // The holder is built on the whole knight group item and filled later through bind with
        // the loaded club.
        knightGroupHolder = KnightGroupLevelHolder(knightGroup)
        dividerView = view.findViewById<View>(R.id.vip_entry)
        dividerView?.visibility = View.GONE
        val calendar = view.findViewById<MeFunctionItemView>(R.id.live_alert)
        calendar.setOnClickListener(this)
        val contribution = view.findViewById<MeFunctionItemView>(R.id.fans_contribute)
        contribution.setOnClickListener(this)
        rankAvatarFirst = contribution.findViewById(R.id.contribute_avatar_first)
        rankAvatarSecond = contribution.findViewById(R.id.contribute_avatar_second)
        rankAvatarThird = contribution.findViewById(R.id.contribute_avatar_third)
        val charm = view.findViewById<MeFunctionItemView>(R.id.charm_level)
        charm.setOnClickListener(this)
        charmLevelView = charm.findViewById(R.id.charm_level_view)
        val description = charm.findViewById<TextView>(R.id.host_level_closed_tv)
        description.visibility = View.GONE
        val anchorAbout = view.findViewById<MeFunctionItemView>(R.id.anchor_achievement)
        anchorAbout.setOnClickListener(this)
        val userGrade = view.findViewById<MeFunctionItemView>(R.id.anchor_related)
        userGrade.setOnClickListener(this)
        val equipment = view.findViewById<MeFunctionItemView>(R.id.my_equipment)
        equipment.setOnClickListener(this)
        val switchEquipment = PreferenceManagerLite.getInt("my_equipment_switch", 0) == 1
        if (switchEquipment) {
            equipment.setVisibility(View.VISIBLE)
        } else {
            equipment.setVisibility(View.GONE)
        }
        val virtualImageEdit = view.findViewById<MeFunctionItemView>(R.id.my_virual_image)
        virtualImageEdit.setOnClickListener(this)
        // Hidden unless the feature is both enabled and supported; the click listener is attached
        // either way.
        if (!PreferenceManager.isVirtualImageEnabled() || !PreferenceManager.isVirtualImageSupported()) {
            virtualImageEdit.setVisibility(View.GONE)
        }

        val displayId = view.findViewById<MeFunctionItemView>(R.id.display_id)
        displayId.setOnClickListener(this)

        val musicMV = view.findViewById<MeFunctionItemView>(R.id.my_songs)
        musicMV.setOnClickListener(this)

        subtitleText = view.findViewById(R.id.me_info_subtitle)

        val localVideo = view.findViewById<MeFunctionItemView>(R.id.video_draft)

        // When drafts are hidden, no click listener is attached, so the entry cannot open the
        // local video page.
        if (LocalVideoManager.isVideoDraftHidden()) {
            localVideo.visibility = View.GONE
        } else {
            localVideo.setOnClickListener(this)
        }

        val ringtone = view.findViewById<MeFunctionItemView>(R.id.video_ringtone)
        ringtone.setOnClickListener(this)
        val tvRingtone = ringtone.findViewById<TextView>(R.id.gift_star_description)
        tvRingtone.text = "第三方服务"

        val helpCenter = view.findViewById<MeFunctionItemView>(R.id.feedback)
        helpCenter.setOnClickListener(this)
        val settings = view.findViewById<ImageView>(R.id.setting_btn)
        settings.setOnClickListener(this)

        dynamicsEntry = view.findViewById(R.id.dynamics_entry)
        dynamicsEntry?.setOnClickListener(this)

        messageButton = view.findViewById(R.id.message_btn)
        messageButton?.setOnClickListener(this)

        val achievementEntry = view.findViewById<LinearLayout>(R.id.ll_my_achievement)
        achievementEntry?.setOnClickListener(this)

        // These keys are filled by whoever calls newInstance. An unread count of 3 shows a number
        // badge of 3; a count of 0 with msgIndicatorState true shows a red dot; otherwise no badge
        // is shown.
        val args = arguments
        if (null != args) {
            msgIndicatorShown = args.getBoolean("msgIndicatorState")
            args.getBoolean("key_checkin_indicator_state")
            unreadCount = args.getInt("msgUnreadCount")
            // Both counters start from the argument value, replacing the -1 set in init.
            msgUnreadCount = unreadCount

            if (unreadCount > 0) {
                messageButton?.showBadge(MeBtnView.numberType(), unreadCount)
            } else if (msgIndicatorShown) {
                messageButton?.showBadge(MeBtnView.redDotType(), -1)
            }
        }

        taskButton = view.findViewById(R.id.task_btn)
        taskButton?.setOnClickListener(this)

        view.findViewById<MeBtnView>(R.id.zhenaituan).setOnClickListener(this)
        view.findViewById<MeBtnView>(R.id.mall).setOnClickListener(this)

        scrollView = view.findViewById(R.id.me_scroll_view)
        // Fade the title bar in while the page is scrolled down
        scrollView?.viewTreeObserver?.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            // Runs on every scroll change of the view tree while the view is attached.
            override fun onScrollChanged() {
                if (scrollView != null) {
                    val y = scrollView?.scrollY ?: 0
                    // The scroll offset is divided by 57: scrollY 0 gives alpha 0, 28 gives about
                    // 0.49, and 57 gives 1.
                    val alpha = y / 57.0
                    titleContainer?.alpha = alpha.toFloat()
                    // The title bar takes clicks only when scrolled away from the top, so the
                    // transparent bar at scrollY 0 does not catch taps meant for the content
                    // below.
                    titleContainer?.isClickable = y != 0
                }
            }
        })

        val swipeLayout = view.findViewById<SwipeToLoadLayout>(R.id.swipe_toLoad_layout)
        swipeLayout.setDragStyle(5)

        // The callback below is the only place loaded data reaches the views. It captures
        // headerInfo and swipeLayout from this method.
        dataLoader = MeFragmentDataLoader(UserUtilsLite.getUserId(), object : MeFragmentDataLoader.MeFragmentDataLoadListener {
            override fun onDataLoaded(author: AuchorBean?, wallet: WalletBean?, rankGift: RankGiftDataBean?, info: KnightGroupMyClubInfo?, achievement: AchievementMedalListBean?) {
                // Drops results that arrive after the fragment lost its context or was destroyed,
                // so no view is updated on a dead page.
                if (mContext == null || isDestroyed()) {
                    return
                }
                // From now on, onResume recomputes the task badge before asking for new data.
                setNeedsRefresh(true)
                headerInfo.bindUser(author)
                userLevelView?.visibility = View.VISIBLE
                // With no author, the user level falls back to 1 and the official flag to false;
                // the charm level further down falls back to 0.
                userLevelView?.setLevel(if (author == null) 1 else author.level, author?.isOfficial ?: false)

                val groupClub = info?.clubInfo
                // The club id is stored together with the visibility change, so the knight group
                // click target always matches what the row shows.
                if (groupClub != null) {
                    setKnightGroupClubId(groupClub.clubId)
                    knightGroupContainer?.visibility = View.VISIBLE
                    knightGroupHolder?.bind(groupClub)
                } else {
                    knightGroupContainer?.visibility = View.INVISIBLE
                    setKnightGroupClubId(null)
                }

                // The data is applied only when the list already holds an AchievementAdapter;
                // otherwise the achievement data from this load is dropped.
                if (achievement?.list != null) {
                    val adapter = achievementList?.adapter
                    if (adapter is AchievementAdapter) {
                        adapter.setData(achievement.list)
                    }
                }

                // The VIP entry and the game center sync depend on fields only AuchorMeBean
                // carries; other author types leave both untouched.
                if (author is AuchorMeBean) {
                    val authMeBean = author
                    if (authMeBean.vipInfo != null && !TextUtils.isEmpty(authMeBean.vipInfo.url)) {
                        dividerView?.visibility = View.VISIBLE
                        dividerView?.setOnClickListener {
                            val vipInner = JumpUtils.H5Inner.create(authMeBean.vipInfo.url)
                            vipInner.setShowTitle(true)
                            vipInner.start()
                        }
                    } else {
                        dividerView?.visibility = View.GONE
                    }

                    val isShown = UserUtilsLite.isGameCenterShown()

                    // Keep the stored game center flag and the entry in sync with the server value
                    if (isShown != authMeBean.show_game_center) {
                        UserUtilsLite.setGameCenterShown(authMeBean.show_game_center)
                        gameCenterItem?.visibility = if (authMeBean.show_game_center) View.VISIBLE else View.GONE
                    }
                }

                val userId = UserUtilsLite.getUserId()
                // The balance and total income are read from WalletManager for the current user id
                // and formatted into the me_account_balance string resource.
                val nowDiamonds = WalletManager.getBalance(userId).toLong()
                val totalDiamonds = WalletManager.getTotalIncome(userId).toLong()
                val htmlText = resources.getString(R.string.me_account_balance, NumberUtils.formatNumber(nowDiamonds), NumberUtils.formatNumber(totalDiamonds))
                var mString: CharSequence = Html.fromHtml(htmlText)
                val account = accountText
                if (account != null) {
                    // An example of the cut: a 30-character result keeps its first 25 characters
                    // and gains "...", giving 28. A text of exactly 25 characters also gets "..."
                    // appended.
                    if (mString.length >= 25) {
                        mString = mString.subSequence(0, 25).toString() + "..."
                    }
                    account.text = mString
                }
                val imageLoader = FrescoImageLoader.getInstance()
                // All three avatars are reset first, so a shorter rank list leaves the rest on the
                // default. With 2 rank entries, the third avatar stays on the default.
                imageLoader.loadDrawable(rankAvatarFirst, R.drawable.default_avatar)
                imageLoader.loadDrawable(rankAvatarSecond, R.drawable.default_avatar)
                imageLoader.loadDrawable(rankAvatarThird, R.drawable.default_avatar)
                if (null != rankGift && null != rankGift.rank) {
                    val rankItems = rankGift.rank
                    if (rankItems.size > 0) {
                        // A missing entry, user or avatar passes an empty string to the image
                        // loader.
                        imageLoader.loadImage(rankAvatarFirst, rankItems[0]?.user?.avatar ?: "", "user_avatar")
                    }
                    if (rankItems.size > 1) {
                        imageLoader.loadImage(rankAvatarSecond, rankItems[1]?.user?.avatar ?: "", "user_avatar")
                    }
                    if (rankItems.size > 2) {
                        imageLoader.loadImage(rankAvatarThird, rankItems[2]?.user?.avatar ?: "", "user_avatar")
                    }
                }
                charmLevelView?.setLevel(if (author == null) 0 else author.charmlevel)
                showNobleName(author)

                // Stops the pull-to-refresh spinner; onLoadFailed does the same, so the spinner
                // ends on either outcome.
                swipeLayout.setRefreshing(false)

                // Binds the title bar avatar and name to the loaded author, replacing the cached
                // user bound during view setup.
                goldBorderView?.bindUser(author, null, 0, 0)
                verifiedNameView?.text = author?.verifiedName

                // Recomputes the task badge after every successful load, including the first,
                // before onResume starts doing it.
                refreshTaskState()
                EventBusManager.getInstance().getBus().post(TabEvent(4))
            }

            override fun onLoadFailed() {
                swipeLayout.setRefreshing(false)
            }

            override fun onMessage(s: String?) {
                val textView = subtitleText
                // A null message clears the subtitle.
                textView?.text = s
            }

            override fun onStarNumLoaded(bean: StarNumBean?) {

            }
        })

        swipeLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // A pull-to-refresh runs the same three loads as onResume.
                refreshData()
            }
        })

        goldBorderView = view.findViewById(R.id.title_avatar)
        verifiedNameView = view.findViewById(R.id.title_name)

        // Until the first load finishes, the title bar shows the cached user from UserUtils.
        goldBorderView?.setBorderStyle(0)
        goldBorderView?.bindUser(userBean, null, 0, 0)
        verifiedNameView?.text = userBean?.verifiedName

        val topView = view.findViewById<ViewGroup>(R.id.top_view)

        titleContainer = view.findViewById(R.id.title_container)
        // Starts fully transparent to match a scroll offset of 0, before any scroll callback has
        // run.
        titleContainer?.alpha = 0f

        if (DeviceUtils.shouldDisableOverScroll()) {
            if (scrollView != null) {
                scrollView!!.setOverScrollMode(View.OVER_SCROLL_NEVER)
            }
        }

        // The lock is checked once here, so a lock change while the view exists does not update
        // this page.
        if (PreferenceManagerLite.isChildModeLocked()) {
            // In child mode the page content is blocked and covered by the child mode page
            scrollView?.setOnTouchListener { _, _ -> true }
            // Both listeners return true and consume every touch, so the page can neither scroll
            // nor be pulled to refresh under the overlay.
            swipeLayout.setOnTouchListener { _, _ -> true }
            dynamicsEntry?.visibility = View.GONE
            val childModePage = ChildModePageView(context)
            childModePage.show()
            // The overlay's top margin is the title bar height plus the status bar height. If
            // these are 48 px and 24 px, the child mode page starts 72 px from the top and leaves
            // both bars uncovered.
            var marginLayoutTopFloat = DisplayUtils.getDimensionPixelSize(context, R.dimen.me_title_bar_height)
            marginLayoutTopFloat += DisplayUtils.getDimensionPixelSize(context, R.dimen.me_status_bar_height)
            val lp = childModePage.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = marginLayoutTopFloat
            (view as ViewGroup).addView(childModePage)
        }
        hook.attach(view)

        achievementList = view.findViewById(R.id.achievement_list)
        // ACTION_UP is forwarded as a click on the achievement entry. Returning false lets the
        // RecyclerView still handle the gesture, so a horizontal swipe that ends in UP also opens
        // the achievements page.
        achievementList?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                achievementEntry.performClick()
            }
            false
        }

        val layoutManager = LinearLayoutManager(context)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        // The achievements are laid out in one horizontal row.
        achievementList?.layoutManager = layoutManager

        val adapter = AchievementAdapter(context, 30, 30, 10)
        achievementList?.adapter = adapter
    }

    /**
     * The name view is hidden and cleared first in each case, so a user who loses nobility does
     * not keep showing an old noble name.
     */
    private fun showNobleName(data: AuchorBean?) {
        if (this.nobleNameView == null)
            return
        this.nobleNameView!!.visibility = View.GONE
        if (data == null || !AuthorBeanHelper.isNoble(data)) {
            this.nobleNameView!!.text = ""
            return
        }
        // The display name comes from the NobilityManager configuration for the author's nobleId;
        // an empty name leaves the view hidden.
        val nobleConfig = NobilityManager.getInstance().getConfigurationBean(data.nobleId)
        val nobleName = nobleConfig.getNobleName()
        if (TextUtils.isEmpty(nobleName)) {
            this.nobleNameView!!.text = ""
        } else {
            this.nobleNameView!!.visibility = View.VISIBLE
            this.nobleNameView!!.text = nobleName
        }

    }

    /**
     * Storing the count also changes updateMsgIndicator: while it is above zero, the red dot
     * requests are ignored.
     */
    fun setUnreadCount(unread: Int) {
        msgUnreadCount = unread
        if (null != messageButton) {
            if (unread > 0) {
                messageButton!!.showBadge(MeBtnView.numberType(), unread)
            } else {
                messageButton!!.hideBadge(MeBtnView.numberType())
            }
        }
    }

    /**
     * A red dot is shown or hidden only when no positive unread count is stored, so the number
     * badge is never replaced by a dot.
     */
    fun updateMsgIndicator(show: Boolean) {
        LogManagerLite.getInstance().log("redpoint", "showMsgIndicator---unReadCount==$msgUnreadCount-----show==$show")
        if (null != messageButton) {
            if (msgUnreadCount > 0) {
                // the unread count badge already covers the dot indicator
            } else {
                if (show) {
                    messageButton!!.showBadge(MeBtnView.redDotType(), -1)
                } else {
                    messageButton!!.hideBadge(MeBtnView.redDotType())
                }
            }
        }
    }

    /**
     * Sets the task badge directly without consulting MyTaskState. The next refreshTaskState, on
     * resume or after a load, can override it.
     */
    fun updateTaskIndicator(show: Boolean) {
        if (show) {
            taskButton?.showBadge(MeBtnView.redDotType(), -1)
        } else {
            taskButton?.hideBadge(MeBtnView.redDotType())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1002 is the request code openEquipmentH5 passes to startForResult; a successful return
        // asks the loader to refresh after equipping.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK && dataLoader != null) {
            dataLoader!!.refreshAfterEquip()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.me_info_container -> {
                // Only the header is blocked in child mode here; the other entries rely on their
                // own checks or on the touch-blocking overlay.
                if (ChildModeDialogHelper.interceptInChildMode()) {
                    return
                }
                EventAgentWrapper.onEvent(activity, "me_mypage_click")
                PersonalActivity.start(activity, UserUtilsLite.getUserId(), "", 0)
            }

            R.id.mall -> {
                EventAgentWrapper.onEvent(activity, "me_market_click")
                val marketInner = JumpUtils.H5Inner.create(H5UrlConstants.mallUrl)
                marketInner.setFrom("mall")
                marketInner.start(activity)
            }

            R.id.user_shop -> {
                // An empty or missing preference falls back to the live sale URL from
                // H5UrlConstants.
                var shopUrl = PreferenceManagerLite.getStringOrDefault("home_shop_link", "")
                if (TextUtils.isEmpty(shopUrl)) {
                    shopUrl = H5UrlConstants.liveSaleUrl
                }
                val shopInner = JumpUtils.H5Inner.create(shopUrl)
                shopInner.setFrom("store")
                shopInner.setShowTitle(false)
                shopInner.start()
                EventAgentWrapper.onEvent(this.activity, "me_user_level_enter")
            }

            R.id.live_alert -> {
                val startLiveNoticeIntent = Intent(activity, StartLiveNotificationActivity::class.java)
                startActivity(startLiveNoticeIntent)
            }
            R.id.fans_contribute -> {
                val contributionInner = JumpUtils.H5Inner.create(StringUtils.getContributeListUrl(false, true))
                contributionInner.setShowTitle(false)
                contributionInner.setAuthor(UserUtilsLite.getUserId())
                contributionInner.setTransparentStatusBar(true)
                contributionInner.setFullScreen(true)
                contributionInner.start()
                EventAgentWrapper.onEvent(activity, "personal_contribute_list_click")
            }
            R.id.charm_level -> {
                val charmLevelInner = JumpUtils.H5Inner.create(HttpConstant.CharmLevel.glamourGradeUrl)
                charmLevelInner.setShowTitle(false)
                charmLevelInner.start()
            }
            R.id.anchor_achievement -> {
                openAnchorAchievement()
            }
            R.id.anchor_related -> {
                openAnchorAbout()
            }
            R.id.bralefen_account -> {
                openAccount()
                EventAgentWrapper.onEvent(activity, "bralefen_account_enter")
            }
            R.id.knight_group -> {
                // Without a host activity the tap does nothing.
                val activity = activity
                if (activity != null) {
                    // A stored club id opens the page of the club the user belongs to; no club id
                    // opens the list of clubs.
                    if (knightGroupClubId != null) {
                        KnightGroupBelongsActivity.start(activity)
                    } else {
                        KnightGroupListActivity.start(activity)
                    }
                }
            }
            R.id.user_level -> {
                openUserGrade()
            }
            R.id.task_btn -> {
                openMyTasks()
            }
            R.id.display_id -> {
                val rankingNoticeInner = JumpUtils.H5Inner.create(StringUtils.getDisplayIdUrl())
                rankingNoticeInner.setTitle(StringUtils.getString(R.string.display_id_title))
                rankingNoticeInner.setShowTitle(false)
                rankingNoticeInner.start()
            }
            R.id.noble -> {
                openNobleHistory()
            }
            R.id.my_songs -> {
                openMusicMV()
            }
            R.id.my_equipment -> {
                openEquipmentH5()
            }
            R.id.my_virual_image -> {
                openVirtualEdit()
            }
            R.id.ll_my_achievement -> {
                openAchievements()
            }
            R.id.video_draft -> {
                openLocalVideos()
            }
            R.id.video_ringtone -> {
                openRingtone()
            }
            R.id.feedback -> {
                openHelp()
            }
            R.id.live_watched -> {
                openWatchHistory()
            }
            R.id.setting_btn -> {
                openSettings()
            }
            R.id.zhenaituan -> {
                openFansGroup()
            }
            R.id.game_center -> {
                openGameCenter()
            }
            R.id.dynamics_entry -> openDynamics()
            R.id.message_btn -> openMessages()
            else -> {
            }
        }
    }

    private fun openFansGroup() {
        // Returns without doing anything when the fragment is not attached to an activity.
        val activity = activity ?: return
        PersonalFansGroupActivity.start(UserUtilsLite.getUserId(), activity)
    }

    private fun openHelp() {
        val helpInner = JumpUtils.H5Inner.create(StringUtils.getHelpUrl(0))
        helpInner.setShowTitle(false)
        helpInner.start()
        EventAgentWrapper.onEvent(activity, "help_enter")
    }

    private fun openWatchHistory() {
        startActivity(Intent(activity, MyWatchHistoryActivity::class.java))
        EventAgentWrapper.onEvent(activity, "my_history_enter")
    }

    private fun openMusicMV() {
        startActivity(Intent(activity, MyMusicMVActivity::class.java))
        EventAgentWrapper.onEvent(activity, "my_MV_enter")
    }

    private fun openEquipmentH5() {
        val defaultUrl = "https://h.liveapp.example/static/html/equipmentPublicRoom/index.html?notitle=true"
        // The stored URL takes precedence; the built-in default is used only when the preference
        // is empty.
        var url = PreferenceManagerLite.getString("my_equipment_h5")
        if (TextUtils.isEmpty(url)) {
            url = defaultUrl
        }
        val equipmentInner = JumpUtils.H5Inner.create(url)
        equipmentInner.setShowTitle(false)
        // Started for a result with 1002, so onActivityResult can refresh equipment data when the
        // page returns RESULT_OK.
        equipmentInner.startForResult(activity, 1002)
    }

    private fun openGameCenter() {
        EventAgentWrapper.onEvent(activity, "cooperate_game_center_click")
        // The host part comes from HttpConstant.activityHost; the path is fixed.
        val gameCenterUrl = "https://" + HttpConstant.activityHost + "/web/share/banner/ssr/2020/game_center/index?notitle=true"
        val gameCenterInner = JumpUtils.H5Inner.create(gameCenterUrl)
        gameCenterInner.start(activity)
    }

    private fun openUserGrade() {
        val userGradeUrl = "https://h.liveapp.example/static/html/grade/userGrade.html"
        val userGradeInner = JumpUtils.H5Inner.create(userGradeUrl)
        userGradeInner.setShowTitle(false)
        userGradeInner.start()
        EventAgentWrapper.onEvent(activity, "me_user_level_enter")
    }

    private fun openAchievements() {
        EventAgentWrapper.onEvent(activity, "MINE_chengjiu_entrance")
        val achievementUrl = H5UrlConstants.medalWallUrl
        val achievementInner = JumpUtils.H5Inner.create(achievementUrl)
        achievementInner.setUserId(UserUtilsLite.getUserId())
        achievementInner.setTitleBarColor(R.color.achievement_title_bar)
        achievementInner.setStatusBarColor(R.color.achievement_status_bar)
        achievementInner.start()
    }

    private fun openVirtualEdit() {
        val activity = activity ?: return
        // The event is logged against the application context with a "from" value of "0", so it is
        // recorded even without an activity.
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "MyImage_EntranceBtn_Click", "from", "0")
        VirtualEditActivity.start(activity)
    }

    private fun openLocalVideos() {
        // The local video page opens only after the permission request succeeds; on failure
        // nothing happens.
        PermissionManager().requestPermission(activity, object : PermissionManager.PermissionRequstCallBack {

            override fun onFail() {}
            override fun onSuccess() {
                LocalVideoManager.openLocalVideo(this@MeFragmentNew.activity)
            }
        })
    }

    private fun openRingtone() {
        val url = "https://video.douring.com/#/cailing?lid=1097&vid=VENDOR_VID&sp="
        val inner = JumpUtils.H5Inner.create(url)
        inner.setShowTitle(false)
        inner.setFrom("crbt")
        // Opened with startOutside, unlike most other H5 entries on this page, which use start.
        inner.startOutside()
        EventAgentWrapper.onEvent(activity, "video_ringtone_enter")

    }

    private fun openSettings() {
        // A locked child mode opens the child mode settings screen instead of the normal settings;
        // both paths log the same two events.
        if (PreferenceManagerLite.isChildModeLocked()) {
            startActivity(Intent(activity, ChildModeSettingActivity::class.java))
        } else {
            startActivity(Intent(activity, SettingActivity::class.java))
        }
        EventAgentWrapper.onEvent(activity, "setting_enter")
        EventAgentWrapper.onEvent(activity, "me_set_click")
    }

    private fun openAnchorAchievement() {
        val anchorAchievementInner = JumpUtils.H5Inner.create(H5UrlConstants.authorAutoGradeUrl)
        anchorAchievementInner.setShowTitle(false)
        anchorAchievementInner.start()
    }

    private fun openAnchorAbout() {
        val anchorAboutInner = JumpUtils.H5Inner.create(H5UrlConstants.anchorUrl)
        anchorAboutInner.setShowTitle(false)
        // Asks the H5 page builder to add the current user's id as the "userId" parameter.
        anchorAboutInner.addUidParam("userId")
        anchorAboutInner.start()
        EventAgentWrapper.onEvent(activity, "anchor_about_enter")
    }

    private fun openDynamics() {
        // Only a MainActivity host can show the dynamics page; any other host makes the tap do
        // nothing.
        val context = activity as? MainActivity ?: return
        // Posts the MinisizeWatchInfo event before logging or navigating.
        postMinisizeWatch()
        EventAgentWrapper.onEvent(context, "mypage_dynamics_entry")
        if (UserUtilsLite.isLogin()) {
            context.showDynamics()
        } else {
            // A user who is not logged in is sent to the login screen instead.
            ActivityJumpUtils.jumpLoginActivity(activity!!)
        }
    }

    private fun openMessages() {
        EventAgentWrapper.onEvent(activity, "me_message_click")
        val intent = Intent(activity, ChatSessionListActivity::class.java)
        context!!.startActivity(intent)
    }

    private fun openMyTasks() {
        EventAgentWrapper.onEvent(activity, "my_tasks_click")
        val act = activity
        act?.startActivity(Intent(act, MyAssignmentActivity::class.java))

        // The task page is opened first, then the current task state decides which follow-up runs.
        if (taskState.getType() == "fist_vist_my_task") {
            // Clearing the first-visit flag means the next refreshTaskState skips the first branch
            // and falls through to the reward and sign-in checks.
            PreferenceManager.setFirstVisitMyTask(false)
        } else if (taskState.getType() == "rewards_can_receive") {

        } else if (taskState.getType() == "unSignined") {

        }
        // The check-in view event is logged only while the user is unsigned or has an unopened
        // sign-in gift.
        if (taskState.getType() == "unSignined" || taskState.getType() == "unopenGift") {
            EventAgentWrapper.onEvent(activity, "checkin_mycheck_view")
        }
    }

    private fun openAccount() {
        startActivity(Intent(activity, NewAccountActivity::class.java))
    }

    private fun openNobleHistory() {
        val nobleUrl = H5UrlConstants.nobleUrl
        val builder = JumpUtils.H5Inner.create(nobleUrl)
        builder.setShowTitle(false)
        builder.setTitle(StringUtils.getString(R.string.noble_title))
        builder.setRightText(StringUtils.getString(R.string.noble_history))
        builder.setRightTextColor("#979393")
        builder.setRightUrl("https://h.liveapp.example/static/html/noble/history.html")
        builder.start()
    }

    private fun postMinisizeWatch() {
        // The event carries type 0 and is posted on the shared EventBus, so any registered
        // subscriber may react before the dynamics page opens.
        val data = MinisizeWatchInfo()
        data.type = 0
        EventBusManager.getInstance().getBus().post(data)
    }

    fun setNeedsRefresh(refresh: Boolean) {
        // Set to true by onDataLoaded; nothing on this page sets it back to false.
        this.needsRefresh = refresh
    }

    /**
     * Shared by refreshTaskState, which sets its type, and openMyTasks, which reads it. It is
     * declared after the init block, but init does not touch it.
     */
    private val taskState = MyTaskState()
    private var needsRefresh: Boolean = false

    fun onStateNoop(state: Boolean) {

    }

    companion object {
        /**
         * Arguments are read in onViewCreated: "msgIndicatorState" as a boolean and
         * "msgUnreadCount" as an int. A missing key reads as false or 0.
         */
        fun newInstance(argus: Bundle): MeFragmentNew {
            val mfn = MeFragmentNew()
            mfn.arguments = argus
            return mfn
        }
    }
}
