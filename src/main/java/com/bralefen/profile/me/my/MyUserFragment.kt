/*
 * Builds the user's own profile screen: a header bound to the user, a message button and a task
 * button with badges, balance and coin figures, an achievement strip, level, noble, club and
 * club-count cards, and a list of function entries. Most taps go through the single onClick
 * dispatcher, which either opens a web page or activity itself (often after logging an analytics
 * event) or hands off to the host's Listener. setUserData only stores data. The data reaches the
 * views through refreshBadges at the end of onViewCreated, which calls updateView, so data set
 * after that point must be pushed with updateView and the badge methods.
 */
package com.bralefen.profile.me.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.engine.imageloader.FrescoImageLoader
import com.bralefen.base.BaseFragment
import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.AuchorMeBean
import com.bralefen.bean.AuthorBeanHelper
import com.bralefen.effvideo.LocalVideoManager
import com.bralefen.h5.H5UrlConstants
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity
import com.bralefen.knightgroup.activities.KnightGroupListActivity
import com.bralefen.knightgroup.bean.KnightGroupClubInfoBean
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.lashou.nobilityconfiguration.NobilityConfigurationBean
import com.bralefen.lashou.nobilityconfiguration.NobilityManager
import com.bralefen.lite.R
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.mytask.MyAssignmentActivity
import com.bralefen.profile.adapter.AchievementAdapter
import com.bralefen.profile.me.MeBtnView
import com.bralefen.profile.me.PersonalHeaderInfoViewMe
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JumpUtils.H5Inner
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.wallet.WalletManager
import com.bralefen.wallet.bean.WalletBean

/**
 * 我的主页 fragment
 */
class MyUserFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * The arguments may carry "msgIndicatorState" and "msgUnreadCount". onViewCreated reads
         * them to show the first message badge.
         */
        fun newInstance(arg: Bundle?): MyUserFragment {
            return MyUserFragment().apply {
                arguments = arg
            }
        }
    }

    //信息头部
    private var personalHeaderView: PersonalHeaderInfoViewMe? = null
    //消息按钮
    private var messageBtn: MeBtnView? = null
    //任务按钮
    private var secondaryBtn: MeBtnView? = null
    //余额
    private var balanceText: TextView? = null
    //金币
    private var goldCoinText: TextView? = null
    //成就&勋章
    private var achievementList: RecyclerView? = null
    //会员
    private var vipEntry: MyFunctionItemView? = null
    //等级，贵族，骑士团卡片
    private var levelCard: MyCardItemView? = null
    /**
     * Cards are found in onViewCreated and filled by updateView. Every access uses ?. so calls
     * made before the view exists are ignored.
     */
    private var nobleCard: MyCardItemView? = null
    private var clubCard: MyCardItemView? = null
    private var clubsCountCard: MyCardItemView? = null

    //点击事件监听
    private var listener: Listener? = null

    //用户对象
    private var userBean: AuchorBean? = null
    /**
     * Together with userBean, these hold the snapshot from setUserData. Only refreshBadges reads
     * them, so changing them after the view exists shows nothing until updateView is called
     * directly.
     */
    private var walletBean: WalletBean? = null
    private var rankGiftBean: RankGiftDataBean? = null
    private var clubMyInfo: KnightGroupMyClubInfo? = null
    private var medalListBean: AchievementMedalListBean? = null

    //有没有未读消息
    private var hasMessageIndicator = false
    //未读消息数
    private var unreadCount: Int = -1
    /**
     * Set by updateView, and null unless both the club info wrapper and its clubInfo exist.
     * openKnightGroup uses it to choose between the member page and the club list.
     */
    private var clubId: Int? = null

    /**
     * Only assigns fields and touches no view. The values appear when refreshBadges runs at the
     * end of onViewCreated, so call this before the fragment's view is created.
     */
    fun setUserData(
        data: AuchorBean?,
        walletBean: WalletBean?,
        rankGiftBean: RankGiftDataBean?,
        clubMyInfo: KnightGroupMyClubInfo?,
        medalListBean: AchievementMedalListBean?,
        isLoadSuccess: Boolean,
        unreadCount: Int,
        hasMessageIndicator: Boolean
    ) {
        this.userBean = data
        this.walletBean = walletBean
        this.rankGiftBean = rankGiftBean
        this.clubMyInfo = clubMyInfo
        this.medalListBean = medalListBean
        this.unreadCount = unreadCount
        this.hasMessageIndicator = hasMessageIndicator
    }

    /**
     * The listener may stay null. Every call on it uses ?., so entries that delegate to it do
     * nothing until one is set.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sh, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 个人信息
        personalHeaderView = view.findViewById(R.id.bx7)
        // Recolors the header's text, divider and icons for this screen, and forwards the edit
        // button to the listener.
        personalHeaderView?.apply {
            getNicknameView().setTextColor(resources.getColor(R.color.ip))
            getTagView().setTextColor(resources.getColor(R.color.j4))
                getTagView().setBackgroundResource(R.drawable.a59)
            getFollowCountView().setTextColor(resources.getColor(R.color.ip))
            getFansCountView().setTextColor(resources.getColor(R.color.ip))
            getFollowTitleView().setTextColor(resources.getColor(R.color.j4))
            getPraiseCountView().setTextColor(resources.getColor(R.color.ip))
            getVisitorCountView().setTextColor(resources.getColor(R.color.ip))
            getFansTitleView().setTextColor(resources.getColor(R.color.j4))
            getDividerView().setBackgroundColor(resources.getColor(R.color.jj))
            getTopIconView().setImageResource(R.drawable.auk)
            getIntroView().setTextColor(resources.getColor(R.color.j4))
                getIntroView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blk, 0)
            getEditView().setOnClickListener { listener?.openEditProfile() }
        }
        //隐藏部分控件
        personalHeaderView?.showFollowButton(false)
        personalHeaderView?.showMessageButton(false)
        // 用户信息
        val u = UserUtils.getUserBean()
        // The header is bound here only when logged in. updateView at the end of this method binds
        // it again with the stored userBean, so the final header content comes from setUserData
        // rather than UserUtils.
        if (UserUtilsLite.isLogin()) {
            personalHeaderView?.bindUser(u)
            updateHeaderStyle(u)
        }

        //“华椒豆”的按钮
        view.findViewById<RelativeLayout>(R.id.cu8).setOnClickListener(this)
        // 金币
        view.findViewById<RelativeLayout>(R.id.cu4).setOnClickListener(this)

        //消息
        messageBtn = view.findViewById(com.qihoo.qchat.R.id.message)
        messageBtn?.setOnClickListener(this)
        secondaryBtn = view.findViewById(R.id.d_f)
        secondaryBtn?.setOnClickListener(this)

        // section: personal information
        arguments?.let { args ->
            val isShow = args.getBoolean("msgIndicatorState", false)
            val count = args.getInt("msgUnreadCount", 0)
            when {
                count > 0 -> messageBtn?.showBadge(MeBtnView.TYPE_NUMBER, count)
                isShow -> messageBtn?.showBadge(MeBtnView.TYPE_DOT, -1)
                else -> {}
            }
        }

        balanceText = view.findViewById(R.id.dom)
        goldCoinText = view.findViewById(R.id.dl8)
        // section: achievement
        var achievementLayout = view.findViewById<LinearLayout>(R.id.bqk)
        achievementLayout.setOnClickListener(this)
        achievementList = view.findViewById(R.id.cvc)
        // 列表的触摸交给外层布局处理
        achievementList?.setOnTouchListener { _, event ->
            achievementLayout.onTouchEvent(event)
        }
        //成就&勋章
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        achievementList?.layoutManager = linearLayoutManager
        // updateView replaces the adapter's items through setData whenever a medal list is
        // present.
        achievementList?.adapter = AchievementAdapter(context, 30, 30, 10)

        // section: function
        view.findViewById<MeBtnView>(R.id.c30).setOnClickListener(this)
        view.findViewById<MeBtnView>(R.id.c2a).setOnClickListener(this)
        // 装备
        view.findViewById<MeBtnView>(R.id.agb).apply {
            // The entry is shown only when the stored flag is exactly 1. A missing flag defaults
            // to 0 and hides it.
            val isShow = PreferenceManagerLite.getInt("my_equipment_switch", 0) == 1
            visibility = if (isShow) View.VISIBLE else View.GONE
            setOnClickListener(this@MyUserFragment)
        }
        // 虚拟形象
        view.findViewById<MeBtnView>(R.id.c2y).apply {
            // Hidden unless virtual images are both enabled and supported. The click listener is
            // attached either way.
            if (!PreferenceManager.isVirtualImageEnabled() || !PreferenceManager.isVirtualImageSupported()) {
                visibility = View.GONE
            }
            setOnClickListener(this@MyUserFragment)
        }

        vipEntry = view.findViewById(R.id.e66)

        // 商城
        view.findViewById<MeBtnView>(R.id.c2k).setOnClickListener(this)
        view.findViewById<MeBtnView>(R.id.c24).setOnClickListener(this)

        levelCard = view.findViewById(R.id.sx)  //等级
        nobleCard = view.findViewById(R.id.sw)  //贵族
        clubCard = view.findViewById(R.id.sv)  //骑士团
        clubsCountCard = view.findViewById(R.id.st)  //团

        levelCard?.setOnClickListener(this)
        nobleCard?.setOnClickListener(this)
        clubCard?.setOnClickListener(this)
        clubsCountCard?.setOnClickListener(this)

        view.findViewById<TextView>(R.id.dto)
        view.findViewById<LinearLayout>(R.id.bq6)

        // 视频彩铃
        view.findViewById<MyFunctionItemView>(R.id.e3h).apply {

            setOnClickListener(this@MyUserFragment)
        }
        // 第三方服务
        view.findViewById<View>(R.id.arm).apply {
            (this as TextView).setText("第三方服务")
        }
        // 视频草稿
        view.findViewById<MyFunctionItemView>(R.id.e2x).apply {
            // A hidden draft entry gets no click listener.
            if (LocalVideoManager.isVideoDraftHidden()) {
                visibility = View.GONE
            } else {
                setOnClickListener(this@MyUserFragment)
            }
        }
        view.findViewById<MyFunctionItemView>(R.id.a9l).apply {
            setOnClickListener(this@MyUserFragment)
        }
        view.findViewById<MyFunctionItemView>(R.id.bcn).apply {
            setOnClickListener(this@MyUserFragment)
        }
        view.findViewById<MyFunctionItemView>(R.id.aif).apply {
            setOnClickListener(this@MyUserFragment)
        }

        // Must run after every findViewById above, because updateView writes into those views.
        refreshBadges()
    }

    /**
     * Unlike updateMessageBadge, this only shows badges and never hides them, so a badge set from
     * the arguments survives default field values. The task badge count comes from preferences for
     * the current user id.
     */
    private fun refreshBadges() {
        when {
            unreadCount > 0 -> messageBtn?.showBadge(MeBtnView.TYPE_NUMBER, unreadCount)
            hasMessageIndicator -> messageBtn?.showBadge(MeBtnView.TYPE_DOT, -1)
        }
        updateSecondaryBadge(PreferenceManager.getTaskRewardCount(UserUtilsLite.getUserId()))
        updateView(userBean, walletBean, rankGiftBean, clubMyInfo, medalListBean)
    }

    /**
     * The uid color depends on whether display_uid is null or empty. The auth icon is always
     * hidden on this screen.
     */
    private fun updateHeaderStyle(userBean: AuchorBean?) {
        if (userBean?.display_uid.isNullOrEmpty()) {
            personalHeaderView?.getUidView()?.setTextColor(resources.getColor(R.color.j4))
        } else {
            personalHeaderView?.getUidView()?.setTextColor(resources.getColor(R.color.m1))
        }
        personalHeaderView?.getAuthIconView()?.visibility = View.GONE
    }

    /**
     * Dispatches by view id and ignores ids with no branch. Entries such as the mall, grade, noble
     * and knight group pages are handled here; the rest go to the listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            //“华椒豆”的按钮
            R.id.cu8 -> {
                EventAgentWrapper.onEvent(activity, "huajiaodou_mine")
                listener?.openNewAccount()
            }
            R.id.cu4 -> openGoldCoinPage()
            com.qihoo.qchat.R.id.message -> listener?.openMessages()
            R.id.d_f -> openAssignment()
            R.id.c30 -> doNothing()
            R.id.c2a -> listener?.openNewAccount()
            R.id.agb -> listener?.openOutfitShop()
            R.id.c2y -> listener?.openVirtualImage()
            R.id.c2k -> openMall()
            R.id.c24 -> listener?.openHelp()
            R.id.sx -> openUserGrade()
            R.id.sw -> openNobilityPage()
            R.id.sv -> openKnightGroup()
            R.id.st -> listener?.openFansGroup()
            R.id.bqk -> listener?.openAchievements()
            R.id.e1p -> listener?.openShop()
            R.id.e3h -> openRingtone()
            R.id.e2x -> listener?.openLocalVideo()
            R.id.a9l -> openBotPage()
            R.id.bcn -> listener?.openLaboratory()
            R.id.aif -> listener?.openBackpack()
        }
    }

    private fun doNothing() {

    }

    private fun openBotPage() {
        H5Inner.create(StringUtils.getBotUrl()).apply {
            setTitle(StringUtils.getString(R.string.bot))
            setShowShare(false)
            start()
        }
    }

    /**
     * The analytics event is logged before the page opens.
     */
    private fun openGoldCoinPage() {
        EventAgentWrapper.onEvent(activity, "jinbi_mine")
        H5Inner.create(H5UrlConstants.mallDetailUrl).apply {
            setShowShare(false)
            start()
        }
    }

    /**
     * With clubId from the last updateView, for example 12, the tap opens the member page. When
     * clubId is null it opens the club list. Nothing happens if the fragment has no activity.
     */
    private fun openKnightGroup() {
        EventAgentWrapper.onEvent(activity, "qishituan_mine")
        activity?.let {
            clubId?.let { clubId ->
                //在团内
                KnightGroupBelongsActivity.start(it)
            } ?: KnightGroupListActivity.start(it)  //不在团内
        }
    }

    /**
     * Unlike the other pages, this one is started with the fragment's activity and tagged with the
     * "mall" source.
     */
    private fun openMall() {
        EventAgentWrapper.onEvent(activity, "me_market_click")
        H5Inner.create(H5UrlConstants.hjStoreUrl).apply {
            setFrom("mall")
            start(activity)
        }
    }

    /**
     * Opens without sharing, and with a title plus a right-side text in a fixed color that links
     * to a separate page.
     */
    private fun openNobilityPage() {
        EventAgentWrapper.onEvent(activity, "guizutequan_mine")
        H5Inner.create(H5UrlConstants.nobleUrl).apply {
            setShowShare(false)
            setTitle(StringUtils.getString(R.string.a8r))
            setRightText(StringUtils.getString(R.string.a84)) //span后面的
            setRightTextColor("#979393") //span颜色
            setRightUrl("https://h.app.example/static/html/noble/history.html") //span链接
            start()
        }
    }

    /**
     * The listener is told about the tap after the task activity is started.
     */
    private fun openAssignment() {
        startActivity(Intent(activity, MyAssignmentActivity::class.java))
        this.listener?.onTaskClicked()
    }

    private fun openUserGrade() {
        H5Inner.create("https://h.app.example/static/html/grade/userGrade.html").apply {
            setShowShare(false)
            start()
        }
        EventAgentWrapper.onEvent(activity, "yonghudengji_mine")
    }

    /**
     * The analytics event is logged after the page is launched, whereas most other handlers log
     * first.
     */
    private fun openRingtone() {
        H5Inner.create("https://video.douring.com/#/cailing?lid=1097&vid=600926000000349448&sp=").apply {
            setShowShare(false)
            setFrom("crbt")
            startOutside()
        }
        EventAgentWrapper.onEvent(activity, "video_ringtone_enter")
    }


    /**
     * Zero or a negative count hides only the numeric badge. The dot is controlled separately by
     * setMessageIndicator. Neither method updates the stored fields.
     */
    fun updateMessageBadge(unreadCount: Int) {
        if (unreadCount > 0) {
            messageBtn?.showBadge(MeBtnView.TYPE_NUMBER, unreadCount)
        } else {
            messageBtn?.hideBadge(MeBtnView.TYPE_NUMBER)
        }
    }

    /**
     * Hiding the dot leaves any numeric badge untouched.
     */
    fun setMessageIndicator(indicatorVisible: Boolean) {
        if (indicatorVisible) {
            messageBtn?.showBadge(MeBtnView.TYPE_DOT, -1)
        } else {
            messageBtn?.hideBadge(MeBtnView.TYPE_DOT)
        }
    }

    /**
     * Same rule for the task button: a count over zero shows the number, otherwise the numeric
     * badge is hidden.
     */
    fun updateSecondaryBadge(unreadCount: Int) {
        if (unreadCount > 0) {
            secondaryBtn?.showBadge(MeBtnView.TYPE_NUMBER, unreadCount)
        } else {
            secondaryBtn?.hideBadge(MeBtnView.TYPE_NUMBER)
        }
    }

    /**
     * Can be called repeatedly to refresh the visible screen. When user is null, the level, noble
     * and club-count cards keep their previous content, while the club card, balances and header
     * are still rewritten.
     */
    fun updateView(
        user: AuchorBean?,
        walletBean: WalletBean?,
        rankGiftBean: RankGiftDataBean?,
        clubMyInfo: KnightGroupMyClubInfo?,
        medalListBean: AchievementMedalListBean?
    ) {
        personalHeaderView?.bindUser(user)
        updateHeaderStyle(user)

        var club: KnightGroupClubInfoBean? = null
        if (clubMyInfo != null) {
            club = clubMyInfo.clubInfo
        }
        // Yields the club id only when clubMyInfo and its clubInfo are both non-null; otherwise it
        // clears clubId to null.
        clubId = clubMyInfo?.takeIf { club != null }?.clubInfo?.clubId

        // A null medal list leaves the adapter's current items in place.
        medalListBean?.list?.let { list ->
            (achievementList?.adapter as? AchievementAdapter)?.setData(list)
        }

        // section: vip
        if (user is AuchorMeBean) {
            user.vipInfo?.takeIf {
                !it.url.isNullOrEmpty()
            }?.let {
                vipEntry?.visibility = View.VISIBLE
                vipEntry?.setOnClickListener {
                    H5Inner.create(user.vipInfo.url).apply {
                        setShowShare(false)
                        start()
                    }
                }
            } ?: let {
                vipEntry?.visibility = View.GONE
            }
        }

        // section: bean & glod
        val beanBalance = WalletManager.getBalance(UserUtilsLite.getUserId())
        balanceText?.text = NumberUtils.formatNumber(beanBalance)
        val goldCoinBalance =
            walletBean?.coin ?: 0L
        goldCoinText?.text = NumberUtils.formatNumber(goldCoinBalance)

        // section: card
        if (user != null) {
            // Without levelPics, the level and club-count icons keep whatever they showed before.
            user.levelPics?.let {
                levelCard?.setIcon(it.userLevel)
                clubsCountCard?.setIcon(it.clubIcon)
            }
            // Official users get a fixed title instead of their numeric level.
            levelCard?.setTitle(if (user.isOfficial) "示例官方" else user.level.toString())

            //贵族卡片
            val noblePopBean: NobilityConfigurationBean? =
                NobilityManager.getInstance().getConfigurationBean(user.getNobleId())
            // The noble name and icon are shown only when the user is noble, a configuration
            // exists for the noble id, and its name is non-empty. Any other case shows the
            // fallback title and drawable.
            if (AuthorBeanHelper.isNoble(user) && noblePopBean != null && !TextUtils.isEmpty(
                    noblePopBean.nobleName
                )
            ) {
                nobleCard?.apply {
                    setTitle(noblePopBean.nobleName)
                    setIcon(noblePopBean.noblePicIcon)
                }
            } else {
                nobleCard?.apply {
                    setTitle("立即开通")  //非贵族
                    setIcon(FrescoImageLoader.getResourceUri(R.drawable.bme))
                }
            }

            // For example, clubsnum 3 gives "3个团", and a missing clubinfo gives "0个团".
            clubsCountCard?.setTitle("${user.clubinfo?.clubsnum ?: 0}个团")  //多少个团
        }

        //骑士团卡片图标
        var levelPricilege: String? = null
        // Uses the club's privilege icon. A null or empty value falls back to a bundled drawable.
        if (clubMyInfo != null && club != null) {
            levelPricilege = club.levelIconPrivilege
        }
        if (TextUtils.isEmpty(levelPricilege)) {
            levelPricilege = FrescoImageLoader.getResourceUri(R.drawable.bmd)
        }
        clubCard?.setIcon(levelPricilege)

        //骑士团卡片名称
        val clubName =
            if (clubMyInfo?.clubInfo == null) {
                "立即加入"
            } else if (clubMyInfo?.clubInfo != null) {
                // With no club info the card shows the join prompt. A club whose name is null
                // shows an empty title.
                clubMyInfo.clubInfo.clubName ?: ""
            } else {
                ""
            }
        clubCard?.setTitle(clubName)
    }
}
