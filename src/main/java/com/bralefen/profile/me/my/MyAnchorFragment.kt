/*
 * Builds an anchor's own profile page: a header, a preview of the picture wall, avatars of the top
 * three gift senders, club, charm and coin cards, a horizontal medal list and many entry rows.
 * Every entry routes through onClick, either to the host Listener or to an in-app H5 page opened
 * with H5Inner. setAnchorData only caches the beans and badge state; onViewCreated finds the views
 * and then calls refreshViews, which draws from that cache, so the data must be set before the
 * view is created. After that, bindData and the update methods change the views directly, and they
 * do nothing while the view fields are still null.
 */
package com.bralefen.profile.me.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.base.BaseFragment
import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.effvideo.LocalVideoManager
import com.bralefen.h5.H5UrlConstants
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.lite.R
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.mytask.MyAssignmentActivity
import com.bralefen.network.HttpConstant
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
import com.bralefen.views.RoundedImageView
import com.bralefen.wallet.WalletManager
import com.bralefen.wallet.bean.WalletBean

/**
 * The fragment is itself the click listener for every entry, so new rows need both a
 * setOnClickListener(this) call in onViewCreated and a branch in onClick.
 */
class MyAnchorFragment : BaseFragment(), View.OnClickListener {
    
    /**
     * The host's callbacks; while it is null, clicks that only forward to it do nothing.
     */
    private var listener: Listener? = null
    private var headerView: PersonalHeaderInfoViewMe? = null
    private var messageBtn: MeBtnView? = null
    private var contributeBtn: MeBtnView? = null
    
    private var wallLayout: LinearLayout? = null
    private var wallImage1: SimpleDraweeView? = null
    private var wallImage2: SimpleDraweeView? = null
    private var wallImage3: SimpleDraweeView? = null
    private var wallHint1: TextView? = null
    private var wallHint2: TextView? = null
    private var wallCountText: TextView? = null
    
    private var achievementList: RecyclerView? = null
    
    private var rankAvatar1: RoundedImageView? = null
    private var rankAvatar2: RoundedImageView? = null
    private var rankAvatar3: RoundedImageView? = null
    
    private var clubCard: MyCardItemView? = null
    private var charmCard: MyCardItemView? = null
    private var coinCard: MyCardItemView? = null
    
    private var anchorBean: AuchorBean? = null
    private var walletBean: WalletBean? = null
    private var rankGiftData: RankGiftDataBean? = null
    private var clubInfo: KnightGroupMyClubInfo? = null
    private var achievementMedal: AchievementMedalListBean? = null
    
    /**
     * Count for the numeric message badge; the default -1, like any value that is not positive,
     * means no number badge is shown by refreshViews.
     */
    private var pendingCount = -1
    
    /**
     * Asks refreshViews for a red-dot message badge, which is used only when pendingCount is not
     * positive.
     */
    private var liveFlag = false
    
    /**
     * Only stores the values for the next refreshViews; calling it after the view exists does not
     * redraw anything, so bindData or the update methods are needed then.
     */
    fun setAnchorData(
        anchorBean: AuchorBean?,
        walletBean: WalletBean?,
        rankGiftData: RankGiftDataBean?,
        clubInfo: KnightGroupMyClubInfo?,
        achievementMedal: AchievementMedalListBean?,
    
        showFlageNab: Boolean,
        pendingCount: Int,
        liveFlag: Boolean,
    ) {
        this.anchorBean = anchorBean
        this.walletBean = walletBean
        this.rankGiftData = rankGiftData
        this.clubInfo = clubInfo
        this.achievementMedal = achievementMedal
        this.pendingCount = pendingCount
        this.liveFlag = liveFlag
    }
    
    fun setListener(listener: Listener?) {
        this.listener = listener
    }
    
    /**
     * A positive count shows the numeric badge; zero or negative hides it; before onViewCreated
     * messageBtn is null and the call is ignored.
     */
    fun updateMessageCount(count: Int) {
        messageBtn?.let {
            if (count > 0) {
                it.showBadge(MeBtnView.Companion.numberType(), count)
            } else {
                it.hideBadge(MeBtnView.Companion.numberType())
            }
        }
    }
    
    /**
     * The red-dot badge carries no number, so -1 is passed as its count.
     */
    fun updateMessageFlag(showRedDot: Boolean) {
        if (showRedDot) {
            messageBtn?.showBadge(MeBtnView.Companion.redDotType(), -1)
        } else {
            messageBtn?.hideBadge(MeBtnView.Companion.redDotType())
        }
    }
    
    /**
     * Same rule as updateMessageCount: for example, 3 shows a "3" badge, while 0 or -2 hides the
     * numeric badge.
     */
    fun updateContributeCount(count: Int) {
        if (count > 0) {
            contributeBtn?.showBadge(MeBtnView.Companion.numberType(), count)
        } else {
            contributeBtn?.hideBadge(MeBtnView.Companion.numberType())
        }
    }
    
    /**
     * Dispatches by view id; a null view or an unmatched id falls through and does nothing. Both
     * c2a and su open the new account page, but only su also logs an event.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bqq -> {
                listener?.openDynamic()
                EventAgentWrapper.onEvent(activity, "visitpicswall_mine")
            }
            // The message button's id comes from another module's R class, not this app's.
            com.qihoo.qchat.R.id.message -> listener?.openMessages()
            R.id.d_f -> openAnchorTasks()
            R.id.bq1 -> openFmcpPage()
            R.id.c2a -> listener?.openNewAccount()
            R.id.agb -> listener?.openOutfitShop()
            R.id.c2y -> listener?.openVirtualImage()
            R.id.c29 -> openFlowCard()
            R.id.c24 -> listener?.openHelp()
            R.id.c2c -> openPromotionH5()
            R.id.c2l -> openRuleH5()
            R.id.c2e -> openAgreementH5()
            R.id.bq4 -> openContributeList()
            R.id.st -> listener?.openFansGroup()
            R.id.ss -> openCharmLevel()
            R.id.su -> {
                EventAgentWrapper.onEvent(activity, "huajiaobi_mine")
                listener?.openNewAccount()
            }
            R.id.bqk -> listener?.openAchievements()
            R.id.e1p -> listener?.openShop()
            R.id.bcf -> openWhdcPage()
            R.id.fk -> openHjzbPage()
            R.id.c2n -> openAuthorRecordWall()
            R.id.e2x -> listener?.openLocalVideo()
            R.id.bcn -> listener?.openLaboratory()
            R.id.aif -> listener?.openBackpack()
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.sf, container, false)
    }
    
    /**
     * Views are looked up and wired first, and refreshViews runs last because it writes into the
     * view fields filled here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        headerView = view.findViewById(R.id.bx7)
        headerView?.setEditVisible(false)
        headerView?.setShareVisible(false)
        val user = UserUtils.getUserBean()
        // Fills the header from the logged-in user as a first value; refreshViews then calls
        // bindData, which rebinds the header with the cached anchor bean.
        if (UserUtilsLite.isLogin()) {
            headerView?.bindUser(user)
        }
        
        wallLayout = view.findViewById(R.id.bqq)
        wallLayout?.setOnClickListener(this)
        wallImage1 = view.findViewById(R.id.cxl)
        wallImage2 = view.findViewById(R.id.cxm)
        wallImage3 = view.findViewById(R.id.cxn)
        wallHint1 = view.findViewById(R.id.dxr)
        wallHint2 = view.findViewById(R.id.dxq)
        wallCountText = view.findViewById(R.id.dxs)
        
        messageBtn = view.findViewById(com.qihoo.qchat.R.id.message)
        messageBtn?.setOnClickListener(this)
        
        contributeBtn = view.findViewById(R.id.d_f)
        contributeBtn?.setOnClickListener(this)
        
        view.findViewById<View>(R.id.bq1).setOnClickListener(this)
        view.findViewById<View>(R.id.c2a).setOnClickListener(this)
        
        val myEquipmentLayout = view.findViewById<LinearLayout>(R.id.agb)
        // The equipment row is shown only when the stored switch equals exactly 1; if the key is
        // missing, the default 0 hides it.
        val switchOn = PreferenceManagerLite.getInt(
            "my_equipment_switch",
            0
        ) == 1
        myEquipmentLayout.visibility = if (switchOn) View.VISIBLE else View.GONE
        myEquipmentLayout.setOnClickListener(this)
        
        val myVirtualImageLayout = view.findViewById<LinearLayout>(R.id.c2y)
        // The virtual image row is hidden unless both checks pass; when they pass, its visibility
        // is left as the layout sets it.
        val switchOpen = PreferenceManager.isVirtualImageEnabled() && PreferenceManager.isVirtualImageSupported()
        if (!switchOpen) {
            myVirtualImageLayout.visibility = View.GONE
        }
        myVirtualImageLayout.setOnClickListener(this)
        
        view.findViewById<View>(R.id.c29).setOnClickListener(this)
        view.findViewById<View>(R.id.c24).setOnClickListener(this)
        view.findViewById<View>(R.id.c2c).setOnClickListener(this)
        view.findViewById<View>(R.id.c2l).setOnClickListener(this)
        view.findViewById<View>(R.id.c2e).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.bq4).setOnClickListener(this)
        
        rankAvatar1 = view.findViewById(R.id.ctm)
        rankAvatar2 = view.findViewById(R.id.ctn)
        rankAvatar3 = view.findViewById(R.id.cto)
        
        clubCard = view.findViewById(R.id.st)
        charmCard = view.findViewById(R.id.ss)
        coinCard = view.findViewById(R.id.su)
        clubCard?.setOnClickListener(this)
        charmCard?.setOnClickListener(this)
        coinCard?.setOnClickListener(this)
        
        val achievementLayout: LinearLayout = view.findViewById(R.id.bqk)
        achievementLayout.setOnClickListener(this)
        // The medal list sits inside the achievement row; its touch handler returns the row's
        // onTouchEvent result, so a consumed touch acts as a tap on the row.
        achievementList = view.findViewById(R.id.cvc)
        // Touches on the medal list are handed to the surrounding achievement entry
        achievementList?.setOnTouchListener { _, event ->
            achievementLayout.onTouchEvent(event)
        }
        
        // A horizontal manager lays the medals out in one scrolling row.
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        achievementList?.layoutManager = manager
        achievementList?.adapter = AchievementAdapter(context, 30, 30, 10)
        
        val userShopView = view.findViewById<LinearLayout>(R.id.e1p)
        // The shop row is shown unless the stored switch is set to something other than 1; a
        // missing key defaults to 1, which shows it.
        userShopView.visibility = if (PreferenceManagerLite.getInt("home_shop_switch", 1) == 1) View.VISIBLE else View.GONE
        userShopView.setOnClickListener(this)
        
        view.findViewById<View>(R.id.bcf).setOnClickListener(this)
        view.findViewById<View>(R.id.fk).setOnClickListener(this)
        view.findViewById<View>(R.id.c2n).setOnClickListener(this)
        
        val draftView = view.findViewById<LinearLayout>(R.id.e2x)
        // When drafts are hidden the row also gets no click listener, so it cannot be opened.
        if (LocalVideoManager.isVideoDraftHidden()) {
            draftView.visibility = View.GONE
        } else {
            draftView.setOnClickListener(this)
        }
        
        view.findViewById<View>(R.id.bcn).setOnClickListener(this)
        view.findViewById<View>(R.id.aif).setOnClickListener(this)
        
        refreshViews()
    }
    
    /**
     * Overwrites the charm card value; a later bindData with a non-null anchor bean writes the
     * bean's charmlevel over it again.
     */
    fun setCharmText(charmlevel: Int) {
        charmCard?.setValue(charmlevel.toString())
    }
    
    /**
     * The header is always rebound, even with null. Medals are set only when the list exists and
     * the adapter is an AchievementAdapter. Rank avatars are always reset. The wall and cards
     * change only for a non-null anchor bean. The coin card value comes from WalletManager's
     * balance for the current user, not from walletBean.
     */
    fun bindData(
        auchorBean: AuchorBean?,
        walletBean: WalletBean?,
        rankGiftData: RankGiftDataBean?,
        clubInfo: KnightGroupMyClubInfo?,
        achievementMedal: AchievementMedalListBean?,
    ) {
        headerView?.bindUser(auchorBean)
        
        achievementMedal?.list?.let {
            if (achievementList?.adapter is AchievementAdapter) {
                (achievementList?.adapter as AchievementAdapter).setData(it)
            }
        }
        
        loadRankAvatars(rankGiftData)
        
        if (auchorBean != null) {
            updateWall(auchorBean)
            
            auchorBean.levelPics?.let {
                clubCard?.setIcon(it.clubIcon)
                // An empty or null charmLevel falls back to a bundled drawable's URI, so the charm
                // card is never left without an icon.
                val image = if (TextUtils.isEmpty(it.charmLevel)) FrescoImageLoader.getResourceUri(R.drawable.bmc) else it.charmLevel
                charmCard?.setIcon(image)
                coinCard?.setIcon(it.peppercoinIcon)
            }
            // A missing club info counts as zero members, so the card reads "0人".
            val clubCount = auchorBean.clubinfo?.membernum ?: 0
            clubCard?.setValue("${clubCount}人")
            charmCard?.setValue(auchorBean.charmlevel.toString())
        }
        
        val coin = WalletManager.getBalance(UserUtilsLite.getUserId())
        coinCard?.setValue(NumberUtils.formatNumber(coin))
    }
    
    /**
     * All three avatars are reset to the placeholder first, so a shorter ranking does not leave
     * avatars from an earlier bind. For example, with rank.size == 2 the first two load user
     * avatars and the third keeps the placeholder; a null entry or avatar passes an empty URL.
     */
    private fun loadRankAvatars(rankGiftData: RankGiftDataBean?) {
        val loader = FrescoImageLoader.getInstance()
        rankAvatar1?.let { im -> loader.loadDrawable(im, R.drawable.bm8) }
        rankAvatar2?.let { im -> loader.loadDrawable(im, R.drawable.bm8) }
        rankAvatar3?.let { im -> loader.loadDrawable(im, R.drawable.bm8) }
        if (rankGiftData != null) {
            rankGiftData.rank?.let { rank ->
                if (rank.size > 0) {
                    rankAvatar1?.let { im -> loader.loadImage(im, rank[0]?.user?.avatar ?: "", "user_avatar") }
                }
                if (rank.size > 1) {
                    rankAvatar2?.let { im -> loader.loadImage(im, rank[1]?.user?.avatar ?: "", "user_avatar") }
                }
                if (rank.size > 2) {
                    rankAvatar3?.let { im -> loader.loadImage(im, rank[2]?.user?.avatar ?: "", "user_avatar") }
                }
            }
        }
    }
    
    /**
     * With fewer than two wall entries, the wall shows an empty state: one placeholder image, the
     * hints, no count text and a different background. Otherwise the wall shows entries 1 to 3,
     * never index 0. For example, with wall size 3, image1 gets wall[1], image2 gets wall[2] and
     * image3 keeps the placeholder.
     */
    private fun updateWall(anchorBean: AuchorBean) {
        val wallCount = anchorBean.wall?.size ?: 0
        if (wallCount < 2) {
            wallLayout?.setBackgroundResource(R.drawable.a5_)
            wallImage1?.let { FrescoImageLoader.getInstance().loadImage(it, FrescoImageLoader.getResourceUri(R.drawable.bm5), "my") }
            wallImage2?.visibility = View.GONE
            wallImage3?.visibility = View.GONE
            wallHint1?.visibility = View.VISIBLE
            wallHint2?.visibility = View.VISIBLE
            wallCountText?.setText("")
        } else {
            // Placeholders are loaded into all three slots first, so a slot with no matching entry
            // does not keep an image from a previous bind.
            wallImage1?.let { FrescoImageLoader.getInstance().loadImage(it, FrescoImageLoader.getResourceUri(R.drawable.bm5), "my") }
            wallImage2?.let { FrescoImageLoader.getInstance().loadImage(it, FrescoImageLoader.getResourceUri(R.drawable.bm5), "my") }
            wallImage3?.let { FrescoImageLoader.getInstance().loadImage(it, FrescoImageLoader.getResourceUri(R.drawable.bm5), "my") }
            wallHint1?.visibility = View.GONE
            wallHint2?.visibility = View.GONE
            wallImage2?.visibility = View.VISIBLE
            wallImage3?.visibility = View.VISIBLE
            wallCountText?.setText(StringUtils.getString(R.string.blq))
            wallLayout?.setBackgroundResource(R.drawable.a5a)
            wallImage1?.let { FrescoImageLoader.getInstance().loadImage(it, anchorBean.wall!![1], "my") }
            if (wallCount > 2) {
                wallImage2?.let { FrescoImageLoader.getInstance().loadImage(it, anchorBean.wall!![2], "my") }
            }
            if (wallCount > 3) {
                wallImage3?.let { FrescoImageLoader.getInstance().loadImage(it, anchorBean.wall!![3], "my") }
            }
        }
    }
    
    /**
     * The number badge takes priority over the red dot; when neither applies, the message badge is
     * left as it is, not hidden.
     */
    private fun refreshViews() {
        if (pendingCount > 0) {
            messageBtn?.showBadge(MeBtnView.Companion.numberType(), pendingCount)
        } else if (liveFlag) {
            messageBtn?.showBadge(MeBtnView.Companion.redDotType(), -1)
        }
        // The contribute badge count is read from preferences for the current user, not passed in
        // by the host.
        updateContributeCount(PreferenceManager.getTaskRewardCount(UserUtilsLite.getUserId()))
        bindData(anchorBean, walletBean, rankGiftData, clubInfo, achievementMedal)
    }
    
    private fun openCharmLevel() {
        EventAgentWrapper.onEvent(activity, "meilidengji_mine")
        // Opens the charm level page without a share button.
        val inner = H5Inner.create(HttpConstant.CharmLevel.glamourGradeUrl)
        inner.setShowShare(false)
        inner.start()
    }
    
    private fun openContributeList() {
        // Opens the contribution list full-screen with a transparent status bar, scoped to the
        // current user's id.
        val inner = H5Inner.create(StringUtils.getContributeListUrl(false, true))
        inner.setShowShare(false)
        inner.setUserId(UserUtilsLite.getUserId())
        inner.setFullScreen(true)
        inner.setTransparentStatusBar(true)
        inner.start()
        EventAgentWrapper.onEvent(activity, "personal_contribute_list_click")
    }
    
    private fun openFlowCard() {
        // A fixed flow-card URL, titled from a string resource.
        val inner = H5Inner.create("https://h.live.example/static/flowcard/index.html")
        inner.setShowShare(false)
        inner.setTitle(StringUtils.getString(R.string.bpx))
        inner.start()
    }
    
    // 主播任务
    private fun openAnchorTasks() {
        // Opens the task screen with these extras; the listener is told after startActivity
        // returns.
        val intent = Intent(activity, MyAssignmentActivity::class.java)
        intent.putExtra("task_type", 8)
        intent.putExtra("anchor_living_task", true)
        startActivity(intent)
        listener?.onTaskClicked()
    }
    
    private fun openFmcpPage() {
        // Each of these fixed activity pages opens without a share button, and no title is set.
        val inner = H5Inner.create("https://activity.live.example/pagenew/fmcp/index.html")
        inner.setShowShare(false)
        inner.start()
    }
    
    private fun openWhdcPage() {
        val inner = H5Inner.create("https://activity.live.example/pagenew/whdccmj/index.html")
        inner.setShowShare(false)
        inner.start()
    }
    
    private fun openHjzbPage() {
        val inner = H5Inner.create("https://activity.live.example/pagenew/hjzbqdzy/index.html")
        inner.setShowShare(false)
        inner.start()
    }
    
    private fun openAgreementH5() {
        // Agreement, promotion and rule pages use URLs from H5UrlConstants and open without a
        // share button.
        val inner = H5Inner.create(H5UrlConstants.addIdConfirmUrl)
        inner.setShowShare(false)
        inner.start()
    }
    
    private fun openPromotionH5() {
        val inner = H5Inner.create(H5UrlConstants.addIdUrl)
        inner.setShowShare(false)
        inner.start()
    }
    
    private fun openRuleH5() {
        val inner = H5Inner.create(H5UrlConstants.anchorUrl)
        inner.setShowShare(false)
        inner.start()
    }
    
    private fun openAuthorRecordWall() {
        // The query parameter is part of the fixed URL passed to the H5 page.
        val inner = H5Inner.create("https://activity.live.example/web/share/banner/2019/authorRecordWall/index.html?page=h5Full")
        inner.setShowShare(false)
        inner.start()
    }
    
    companion object {
        /**
         * Attaches the given bundle as the fragment's arguments; it can be null, and the fragment
         * itself never reads it.
         */
        fun newInstance(args: Bundle?): MyAnchorFragment {
            return MyAnchorFragment().apply {
                arguments = args
            }
        }
    }
}
