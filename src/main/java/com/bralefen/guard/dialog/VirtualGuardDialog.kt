/*
 * Shows a dialog that loads guard and PK tab data, either for an author or for one queried user,
 * and builds a tab strip and a pager of holder views from it. setupAndLoad stores the room and
 * user ids, then does one of three things: sends the request at once, posts a delayed message that
 * comes back through handleMessage, or queries by uid. guardInfoListener refills tabItems from the
 * response's left and right lists, sets the pager adapter and picks the first tab. The adapter
 * creates one holder per TabItem and records it in pageViewsByIndex and pageViewsByType, so the
 * later setters can push progress, images and end time into the fight page. "mine" tabs open a
 * dropdown served by MenuAdapter, whose red dots come from loadRedDotStates. dismiss runs
 * resetState, which cancels work and clears the tabs.
 */
package com.bralefen.guard.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.bralefen.base.CustomBaseDialog
import com.bralefen.base.WeakHandler
import com.bralefen.bean.comment.PKActionItem
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.constant.CommonHttpConstant
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.guard.dialog.bean.VirtualGuardInfo
import com.bralefen.guard.dialog.holder.VirtualBaseHolder
import com.bralefen.guard.dialog.holder.VirtualGuardListener
import com.bralefen.guard.dialog.holder.VirtualH5View
import com.bralefen.guard.dialog.holder.VirtualHallMixView
import com.bralefen.guard.dialog.holder.VirtualHallView
import com.bralefen.guard.dialog.holder.VirtualPKView
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.guard.dialog.view.VirtualGuardTabLayout
import com.bralefen.guard.dialog.view.VirtualGuardTabLayout.TabItemView
import com.bralefen.guard.model.GuardAdapterBean
import com.bralefen.guard.model.VirtualPKConstant
import com.bralefen.lite.R
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.profile.views.NoScrollViewPager
import com.bralefen.resources.popup.ALIGN
import com.bralefen.resources.popup.HJViewPopup
import com.bralefen.resources.popup.Position
import com.bralefen.resources.popup.TooltipView
import com.bralefen.resources.utils.Resource
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.bralefen.virtualimage.info.VirtualCurrentBean
import com.bralefen.virtualimage.info.VirtualHallImageInfo
import com.bralefen.virtualimage.manager.VirtualConfig
import com.bralefen.virtualimage.view.VirtualImageTextureView
import com.bralefen.wallet.MyWalletCache
import com.bralefen.wallet.WalletManager
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * Implements WeakHandler.IHandler so the delayed message 0 posted by setupAndLoad is delivered to
 * handleMessage.
 */
class VirtualGuardDialog(context: Context) : CustomBaseDialog(context, R.style.v7), WeakHandler.IHandler {

    // PK pk进度
    private var pkProgress: PKActionItem.PKProgress? = null
    private var dialogListener: VirtualGuardDialogListener? = null

    // 选中礼物id
    private var selectedGiftId: String? = null

    private var tooltip: TooltipView? = null
    // pk缓存红点
    private val redDotStates = mutableMapOf<String, Boolean>()
    /**
     * Returns false when either bean is null, so a missing bean always counts as a change in
     * refreshIfChanged. Otherwise it compares giftLevel, isMystery and levelStr; equal levels with
     * levelStr "A" versus "B" still differ.
     */
    private fun isSameGuard(guard: GuardAdapterBean?): Boolean {
        if (guard == null || guardBean == null) {
            return false
        }
        return guard.giftLevel == guardBean?.giftLevel
                && guard.isMystery == guardBean?.isMystery
                && TextUtils.equals(guard.levelStr, guardBean?.levelStr)
    }

    /**
     * Any message triggers a load for the stored authorId. setupAndLoad must have run first, since
     * authorId is lateinit.
     */
    override fun handleMessage(message: Message?) {
        requestGuardInfo(authorId)
    }

    /**
     * Maps an action type sent by an H5 page to a tab. Tabs are scanned in order. A tab whose own
     * actionType matches wins; otherwise an entry inside a "mine" tab's menu matches, and the
     * VirtualHallMixView is also switched to that sub-tab. botName and uid are not read.
     */
    private val h5RouteListener = object : VirtualH5View.H5RouteListener {
        override fun onActionRoute(botName: String?, actionType: String, uid: String) {
            var needDismiss = false
            tabItems.forEachIndexed { index, tabItem ->
                when {
                    TextUtils.equals(tabItem.actionType, actionType) -> {
                        // 与顶部tab项匹配
                        viewPager.setCurrentItem(index, false)
                        // forEachIndexed is inline, so this return leaves onActionRoute itself and
                        // skips the fallback below.
                        return
                    }
                    TextUtils.equals(tabItem.tabType, "mine") -> {
                        // menuIndex is the entry's position in the menu, passed as the mix view's
                        // sub-tab index.
                        tabItem.menu?.forEachIndexed { menuIndex, item ->
                            if (TextUtils.equals(item.actionType, actionType)) {
                                viewPager.setCurrentItem(index, false)
                                val curHolder = pageViewsByIndex[index]
                                if (curHolder is VirtualHallMixView) {
                                    curHolder.selectTab(menuIndex, false)
                                }
                                return
                            }
                        }
                    }
                }
            }
            // Reached only when no tab matched the action type.
            if (TextUtils.equals(actionType, "fight") || TextUtils.equals(actionType, "invade")) {
                // An unmatched "fight" or "invade" is handed to the owner together with isSelf,
                // and the dialog then closes. Any other unmatched type is ignored.
                needDismiss = true
                dialogListener?.onRouteAction(isSelf, actionType)
            }
            if (needDismiss) {
                dismiss()
            }
        }
    }

    private val rootLayout: ConstraintLayout
    private val viewPager: NoScrollViewPager
    private val tabLayout: VirtualGuardTabLayout
    // pk守护数据
    private var guardBean :GuardAdapterBean? = null
    /**
     * Last id given to setVirtualArray, replayed into a fight page created later.
     */
    private var virtualId = 0L
    /**
     * Kept so a fight page created after setEndTime still gets the value; null until then.
     */
    private var endTime: String? = null
    private var isSelf = false
    /**
     * True when the dialog shows a single user by uid. Such a dialog ignores refreshIfChanged and
     * dismissIfNotQueryMode.
     */
    private var isQueryMode = false
    /**
     * Set only by setupAndLoad. The retry button, instantiateItem, handleMessage and
     * refreshIfChanged read these, so setupAndLoad must come first.
     */
    private lateinit var liveId: String
    private lateinit var authorId: String
    private var guardId: String? = null
    // 外部指定的初始选中actionType（例如 image/fight），为空时按现有逻辑选择
    private var initialActionType: String? = null

    private var loadingView: ViewLoading
    private var errorView: ViewError
    private var menuRecycler: RecyclerView
    private var menuContainer: FrameLayout
    /**
     * The request in flight. It is cancelled before each new request and in resetState.
     */
    private var requestTask: HttpTask? = null
    // holder类型获取该类型的view
    private val pageViewsByType = mutableMapOf<String, View>()
    // pageView 根据位置的index
    private val pageViewsByIndex = mutableMapOf<Int, View>()
    // 切换menu后，当前选中tab的位置
    private var selectedIndex = 0
    // 选中的tab对应holder的view
    private var currentPageView: View? = null
    /**
     * Left entries, then right entries, in response order. An index here equals the pager position
     * and the key in pageViewsByIndex.
     */
    private val tabItems = mutableListOf<TabItem>()
    private var menuAdapter: MenuAdapter? = null
    // 守护入口 1
    private var mode = 1
    private val guardAdapter: PagerAdapter
    private val handler = WeakHandler(this)
    /**
     * Assigned in init after the adapter object is created. It is read only when pages are built
     * after a response.
     */
    private lateinit var sendGiftListener: VirtualGuardListener
    private val guardInfoListener: ModelRequestListener<VirtualGuardInfo>
    /**
     * Index of the "mine" tab whose menu is open, or -1. restorePendingTab collapses that tab's
     * arrow and resets the value.
     */
    private var pendingTabIndex: Int = -1
    /**
     * Created on the first "image" tab and filled with that tab's occupier property.
     */
    private var hallImageInfo: VirtualHallImageInfo? = null
    /**
     * True only after onTabSelected(0) while the dialog is showing. It becomes false on position 2
     * and in resetState. While it is true, a non-query setupAndLoad sends no request, and
     * setVirtualArray passes the value to the fight page.
     */
    val visibleState = AtomicBoolean(false)

    init {
        // The content view must be set before the findViewById calls below.
        setContentView(R.layout.uf)
        rootLayout = findViewById(R.id.e9g)
        viewPager = findViewById(R.id.e6g)
        // Swiping is off, so pages change only through setCurrentItem from tab clicks, menu
        // entries and H5 routes.
        viewPager.setScrollEnabled(false)
        // Keeps up to five pages on each side alive, so switching tabs does not destroy their
        // holders.
        viewPager.offscreenPageLimit = 5 // 缓存大小
        tabLayout = findViewById(R.id.e6f)
        tabLayout.clickListener = object : VirtualGuardTabLayout.OnTabItemClickListener {
            override fun onTabItemClick(v: VirtualGuardTabLayout.TabItemView, index: Int, item: TabItem?) {
                if (item == null) {
                    return
                }
                // 切换时消除红点标识
                if (item.menu.isNullOrEmpty()) {
                    item.clickRedDot = true
                    v.setRedDotVisible(false)
                }
                // Recorded before the type switch, so a menu opened for a "mine" tab knows which
                // page and holder to act on even though the pager has not moved yet.
                selectedIndex = index
                currentPageView = pageViewsByIndex[index]
                when (item.tabType) {
                    "mine" -> {
                        // Only opens the menu; the pager moves when an entry is chosen.
                        showMenu(v, index, item)
                        return
                    }
                    "h5" -> {
                        val holder = pageViewsByIndex[index]
                        if (holder != null && holder is VirtualH5View) {
                            // 切换tab重新刷新
                            holder.reload()
                        }
                    }
                    "image" -> {
                        val occupyMessage = item.occupyMessage
                        // When interceptImageTab returns true for the occupier's property, the
                        // click stops here and the page stays. The tab's dot has already been
                        // cleared above.
                        if (occupyMessage != null && VirtualConfig.interceptImageTab(true, occupyMessage.property)) {
                            return
                        }
                    }
                    else -> {}
                }
                viewPager.setCurrentItem(index, false)
                // Opening the mission tab removes the tooltip anchored on it.
                if (TextUtils.equals(item.actionType, "mission")) {
                    tooltip?.dismiss()
                }
            }
        }
        loadingView = findViewById(R.id.e6_)
        loadingView.setBackgroundResource(R.drawable.a8_)
        errorView = findViewById(R.id.e68)
        errorView.setBackgroundResource(R.drawable.a8_)
        errorView.retryButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Re-runs setupAndLoad with the stored inputs and isBeginning false, so the
                // request goes out at once. In non-query mode nothing is sent while visibleState
                // is true.
                setupAndLoad(isSelf, isQueryMode, liveId, authorId, guardId, false, initialActionType)
            }
        })
        menuRecycler = findViewById(R.id.e6h)
        menuRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        menuContainer = findViewById(R.id.e6i)
        menuContainer.setOnClickListener {
            // Tapping outside the menu hides it and collapses the pending tab's arrow.
            menuContainer.visibility = View.INVISIBLE
            restorePendingTab(false)
        }
        guardAdapter = object : PagerAdapter() {

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            // Uses PagerAdapter's default POSITION_UNCHANGED, so notifyDataSetChanged keeps
            // existing page views in place.
            override fun getItemPosition(`object`: Any): Int {
                return super.getItemPosition(`object`)
            }

            override fun getCount(): Int {
                return tabItems.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The holder type comes from VirtualBaseHolder.createView for the tab at this
                // position. The branches below wire each concrete type differently.
                val item = tabItems[position]
                val holder = VirtualBaseHolder.createView(item, context)
                if (holder is VirtualPKView) {
                    holder.bindData(isSelf, item, liveId, authorId, guardId)
                    holder.initVirtualImage(item.occupyMessage)
                    holder.listener = sendGiftListener
                    // An empty string is passed while setEndTime has not been called.
                    holder.updateEndTime(endTime ?: "")
                    virtualArray?.let {
                        // The stored image is replayed with visibility false, since the page has
                        // only just been created.
                        holder.updateVirtualImage(it, virtualId, false)
                    }
                    // setPkProgress, setVirtualArray and setEndTime find the fight page through
                    // this key.
                    pageViewsByType["fight"] = holder
                } else if (holder is VirtualH5View) {
                    holder.setPadding(0, Resource.dp2px(40), 0, 0)
                    item.url?.let {
                        // occupierId is added only when guardId is non-null. authorId, liveId and
                        // the current user id are always appended to the tab's url.
                        val params = mutableMapOf<String, String>()
                        guardId?.let {
                            params.put("occupierId", it)
                        }
                        params.put("authorId", authorId)
                        params.put("liveId", liveId)
                        params.put("userId", UserUtilsLite.getUserId())
                        holder.loadUrl(JumpUtils.H5Inner.appendParams(it, params))
                    }
                    pageViewsByType["h5"] = holder
                    holder.setH5RouteListener(h5RouteListener)
                } else if (holder is VirtualHallView) {
                    holder.setListener(sendGiftListener)
                    holder.bind(isSelf, item, guardId)
                } else if (holder is VirtualHallMixView) {
                    holder.guardListener = sendGiftListener
                    holder.h5RouteListener = h5RouteListener
                    holder.bind(isSelf, item, guardId, authorId, liveId)
                }
                // Indexed by pager position, so tab clicks and H5 routes can reach the holder.
                pageViewsByIndex[position] = holder
                container.addView(holder)
                return holder
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }
        }
        // Shared by every holder type. onCancel asks the owner to refresh, and onConfirm closes
        // the dialog.
        sendGiftListener = object : VirtualGuardListener {

            override fun onCancel() {
                dialogListener?.onRefresh()
            }

            override fun onConfirm() {
                dismiss()
            }

            override fun onTabSelected(position: Int, item: TabItem?) {
                // Holders report codes. 0 marks the dialog visible, but only while it is showing.
                // 2 marks it hidden. 1 forwards the tab's plugin, if any, to the owner.
                when(position) {
                    0 -> { // visible
                        if (isShowing) {
                            visibleState.set(true)
                        }
                    }
                    2 -> { // hidden
                        visibleState.set(false)

                    }
                    1 -> {
                        item?.plugin?.let {
                            dialogListener?.onPluginSelected(it, isSelf)
                        }
                    }
                }
            }
        }
        guardInfoListener = object : ModelRequestListener<VirtualGuardInfo> {
            // Left empty; all handling happens in onResponse and onFailure.
            override fun onAsyncResponse(response: VirtualGuardInfo?) {

            }

            override fun onFailure(e: HttpError?, errno: Int, errmsg: String?, response: VirtualGuardInfo?) {
                // Shows the error view with its retry button. Tabs from an earlier response are
                // left as they are.
                loadingView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
            }

            override fun onResponse(response: VirtualGuardInfo?) {
                loadingView.visibility = View.GONE
                errorView.visibility = View.GONE
                if (response != null) {
                    // Both lists being null counts as an error. An empty list still rebuilds the
                    // tabs, with none.
                    if (response.left == null && response.right == null) {
                        errorView.visibility = View.VISIBLE
                        return
                    }
                    // Old tabs are cleared first, so repeated responses do not stack tabs.
                    tabItems.clear()
                    tabLayout.clearTabs()
                    response.left?.forEach {
                        when(it.tabType) {
                            "fight" -> {
                                // In entrance mode 0, the occupier's blood is taken from
                                // pkProgress when the uids match, and giftLevel is taken from
                                // guardBean. For example, progress with blood 30 and bloodTotal
                                // 100 gives conNow 30 and conTotal 100. The screenshot is copied
                                // from guardBean in any mode.
                                it.occupyMessage?.let { message ->
                                    if (mode == 0) {
                                        pkProgress?.let { progress ->
                                            if (TextUtils.equals(message.uid, progress.uid)) {
                                                message.conTotal = progress.bloodTotal.toLong()
                                                message.conNow = progress.blood.toLong()
                                            }
                                        }
                                        guardBean?.let { bean ->
                                            message.giftLevel = bean.giftLevel
                                        }
                                    }
                                    guardBean?.let { bean ->
                                        message.screenshot = bean.screenshot
                                    }
                                }
                                // For a viewer, the loop clears each gift before the one whose id
                                // equals selectedGiftId, marks that one and stops. With ids [a, b,
                                // c] and "b" selected, a becomes false and b true. When nothing
                                // matches, every gift is cleared and the first is selected.
                                if (!isSelf) {
                                    it.giftList?.let { giftList ->
                                        var selected = false
                                        for (gift in giftList) {
                                            if (TextUtils.equals(selectedGiftId, gift.giftId)) {
                                                gift.selected = true
                                                selected = true
                                                break
                                            }
                                            gift.selected = false
                                        }
                                        if (!selected && giftList.isNotEmpty()) {
                                            giftList[0].selected = true
                                        }
                                    }
                                }
                            }
                            "image" -> {
                                // The image tab's occupier property is stored in
                                // hallImageInfo.current, creating both objects on first use.
                                if (hallImageInfo == null) {
                                    hallImageInfo = VirtualHallImageInfo()
                                }
                                if (hallImageInfo?.current == null) {
                                    hallImageInfo?.current = VirtualCurrentBean()
                                }
                                hallImageInfo?.current?.property = it.occupyMessage?.property
                            }
                        }
                        // Left tabs go into tab group 0 and right tabs into group 1. tabItems
                        // takes both in response order, so pager positions follow left, then
                        // right.
                        tabLayout.addTab(0, it)
                        tabItems.add(it)
                    }
                    response.right?.forEach {
                        tabLayout.addTab(1, it)
                        tabItems.add(it)
                    }
                    // Set after tabItems is filled, so getCount reports the new size.
                    viewPager.adapter = guardAdapter
                    // Picks the last tab whose actionType equals initialActionType; no match or a
                    // null value gives 0. With actionTypes [image, fight, mission] and target
                    // "fight", the index is 1.
                    val selectIndex = initialActionType?.let { target ->
                        tabItems.indexOfLast { item -> TextUtils.equals(item.actionType, target) }.takeIf { it >= 0 } ?: 0
                    } ?: 0
                    tabLayout.setupWithPager(viewPager, isQueryMode, selectIndex)
                } else {
                    errorView.visibility = View.VISIBLE
                }
                // Red dots are requested after every response, including a null one.
                loadRedDotStates()
                // Posted so the tab views exist and are laid out before the tooltip anchors on
                // them. "mine" tabs start with their arrow collapsed.
                tabLayout.post {
                    tabLayout.tabItems.forEach {
                        val tabItem = it?.item ?: return@forEach
                        if (TextUtils.equals(tabItem.actionType, "mission")) {
                            showMissionTooltip(it)
                        }
                        if (TextUtils.equals(tabItem.tabType, "mine")) {
                            it.setArrowExpanded(false)
                        }
                    }
                }
            }

        }
    }

    @SuppressLint("RtlHardcoded")
    fun updateWindowLayout() {
        // A landscape screen that is not square gets a full-height panel on the right at the
        // landscape dialog width. Any other screen gets a bottom sheet 500dp tall, or 535dp when
        // in landscape, with its own window animation.
        window?.let { dialogWindow ->
            val params = dialogWindow.attributes
            updateWalletState(WalletManager.isWalletOpened(UserUtilsLite.getUserId()))
            if (DisplayUtils.isLandscape() && !DisplayUtils.isSquareScreen(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight())) {
                params.width = DisplayUtils.getLandscapeDialogWidth()
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                params.gravity = Gravity.RIGHT
                rootLayout.setBackgroundResource(R.color.gc)
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                val height = DisplayUtils.dip2px(500f)
                params.height = if (isVirtualLandscape()) DisplayUtils.dip2px(535f) else height
                params.gravity = Gravity.BOTTOM
                params.windowAnimations = R.style.ew
                rootLayout.setBackgroundResource(R.drawable.a8_)
            }
            dialogWindow.attributes = params
        }
    }

    /** A landscape screen that still gets the bottom sheet: a nearly square one. */
    private fun isVirtualLandscape() = DisplayUtils.isLandscape()

    /** A wallet already opened on this device is fetched again, so the pages pay from the current balance. */
    private fun updateWalletState(opened: Boolean) {
        if (opened) {
            MyWalletCache.getInstance().refresh()
        }
    }

    /**
     * Lists the menu entries of one "mine" tab. anchorView is that tab's view, whose dot is
     * updated when an entry is clicked.
     */
    inner class MenuAdapter : RecyclerView.Adapter<MenuAdapter.MenuHolder>() {

        private var items: List<TabItem>? = null
        private var anchorView: TabItemView? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder {
            return MenuHolder(LayoutInflater.from(context).inflate(R.layout.ak7, parent, false))
        }

        override fun onBindViewHolder(holder: MenuHolder, pos: Int) {
            items?.let {
                // Entries are nullable, so a null entry is left unbound.
                val item = it[pos]
                item?.let {
                    // Passes the last index, so the divider is hidden on the last row; with 3
                    // entries, row 2 has no line.
                    holder.bind(it, pos, (items?.size?: 0) - 1)
                }
            }
        }

        override fun getItemCount(): Int {
            return items?.size?: 0
        }

        fun getAnchor(): TabItemView? {
            return anchorView
        }

        fun setAnchorView(v: TabItemView) {
            anchorView = v
        }

        fun setData(tabItems: List<TabItem>) {
            items = tabItems
            notifyDataSetChanged()
        }

        inner class MenuHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView) {

            private val titleView = itemView.findViewById<TextView>(R.id.bxp)
            private val lineView = itemView.findViewById<ImageView>(R.id.bxl)
            private val redDotView = itemView.findViewById<ImageView>(R.id.bxo)
            fun bind(item: TabItem, pos: Int, count: Int) {
                if (pos == count) {
                    lineView.visibility = View.GONE
                } else {
                    lineView.visibility = View.VISIBLE
                }
                val redDot = redDotStates.get(item.actionType)
                // A dot is shown only when the server reported a state and the entry has not been
                // clicked yet.
                setRedDotVisible(redDot == true && !item.clickRedDot)
                titleView.text = item.tabName
                // Switches the mix view to this sub-tab and moves the pager to the tab that opened
                // the menu. It then tells the page which entry was chosen, and closes the menu.
                rootView.setOnClickListener {
                    (currentPageView as? VirtualHallMixView)?.let { mixView ->
                        mixView.selectTab(pos, false)
                        viewPager.setCurrentItem(selectedIndex, false)
                        mixView.onPageSelected(pos)
                    }
                    menuContainer.visibility = View.INVISIBLE
                    restorePendingTab(false)
                    // 点击时：消除标识 同步二级菜单中的标识 更新一级菜单中的标识
                    item.clickRedDot = true
                    setRedDotVisible(false)
                    // The anchor keeps its dot only if some other entry has a true server state
                    // and is still unclicked. With A just clicked and B true and unclicked, the
                    // dot stays.
                    var needRedDot = false
                    anchorView?.item?.menu?.forEach {
                        if (TextUtils.equals(it.actionType, item.actionType)) {
                            // The clicked flag is copied to the matching entry in the anchor's own
                            // menu list, so the menu shows the same state when it is opened again.
                            it.clickRedDot = item.clickRedDot
                        }
                        val menuRedDot = redDotStates.get(it.actionType)
                        if (menuRedDot != null && menuRedDot && !it.clickRedDot) {
                            needRedDot = true
                        }
                    }
                    // 更新一级目录显示
                    anchorView?.setRedDotVisible(needRedDot)
                }
            }

            fun setRedDotVisible(visible: Boolean) {
                redDotView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Sets the pending tab's arrow to the given state; every call here passes false, which
     * collapses it. The index is then reset, so a second call does nothing.
     */
    private fun restorePendingTab(showRedDot: Boolean) {
        if (pendingTabIndex == -1) {
            return
        }
        tabLayout.tabItems[pendingTabIndex]?.setArrowExpanded(showRedDot)
        pendingTabIndex = -1
    }

    /**
     * Places the menu under the tab with its right edge near the tab's right edge. With the tab at
     * x 600, tab width 200, menu width 300, right padding 20 and 3dp equal to 9px, the left margin
     * is 600 − 100 − 20 − 9 = 471. The menu width is its current measured width. The adapter is
     * created once and reused. A tab with a null menu changes nothing.
     */
    private fun showMenu(v: TabItemView, index: Int, item: TabItem) {
        item.menu?.let { menu ->
            pendingTabIndex = index
            val location = IntArray(2)
            v.getLocationInWindow(location)
            val params = menuRecycler.layoutParams as ViewGroup.MarginLayoutParams
            params.leftMargin = location[0] + (v.width - menuRecycler.width) - v.getPaddingRight() - Resource.dp2px(3)
            params.topMargin = v.height - Resource.dp2px(10)
            menuRecycler.layoutParams = params
            if (menuAdapter == null) {
                menuAdapter = MenuAdapter()
                menuRecycler.adapter = menuAdapter
            }
            menuAdapter?.setAnchorView(v)
            menuAdapter?.setData(menu)
            menuContainer.visibility = View.VISIBLE
            v.setArrowExpanded(true)
        }
    }

    private fun showMissionTooltip(v: TabItemView) {
        // Shown at most once per user id. The flag is set right after the popup is shown.
        if (VirtualPKConstant.isMissionTipShown(UserUtilsLite.getUserId())) {
            return
        }
        tooltip?.dismiss()
        val popup = HJViewPopup.with(v.titleView)
        popup.setText("日常任务上线啦，快来领取丰厚奖励～")
        // The popup sits below the tab title, dismisses itself after 5000 ms and also closes on an
        // outside tap.
        popup.setBackgroundColors(context.resources.getColor(R.color.q9), context.resources.getColor(R.color.px))
        popup.setShowDelay(0L)
        popup.setAlign(ALIGN.CENTER)
        popup.setAutoDismiss(true, 5000L)
        popup.setPosition(Position.BOTTOM)
        popup.setMargins(0, 0, 0, Resource.dp2px(10))
        popup.setLandscape(DisplayUtils.isLandscape())
        popup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        popup.setTextColor(context.resources.getColor(com.qihoo.qchatkit.R.color.color_gray_1f0000))
        popup.setShowArrow(true)
        popup.setOutsideDismiss(true)
        tooltip = popup.show(rootLayout)
        VirtualPKConstant.setMissionTipShown(UserUtilsLite.getUserId(), true)
    }

    /**
     * Stored for the next response, where it applies only in mode 0. It is also pushed to an
     * existing fight page at once; null is stored but not pushed.
     */
    fun setPkProgress(progress: PKActionItem.PKProgress?) {
        pkProgress = progress
        progress?.let {
            pageViewsByType["fight"]?.let {
                if (it is VirtualPKView) {
                    it.updateBeidaProgress(progress)
                }
            }
        }
    }

    /**
     * Stored for fight pages created later, and pushed to an existing one together with the
     * current visibleState.
     */
    fun setVirtualArray(virtualArray: VirtualImageTextureView.PngVirtualArray?, virtualId: Long) {
        LivingLog.debug("virtualpk", "updateGuardVirtual = ${virtualArray}")
        this.virtualArray = virtualArray
        this.virtualId = virtualId
        pageViewsByType["fight"]?.let {
            if (it is VirtualPKView) {
                it.updateVirtualImage(virtualArray, virtualId, visibleState.get())
            }
        }
    }

    private var virtualArray: VirtualImageTextureView.PngVirtualArray? = null

    fun getDialogListener(): VirtualGuardDialogListener? {
        return dialogListener
    }

    fun setDialogListener(listener: VirtualGuardDialogListener?) {
        this.dialogListener = listener
    }

    fun getTooltip(): TooltipView? {
        return tooltip
    }

    override fun dismiss() {
        // resetState runs after the window is gone, so the next setupAndLoad rebuilds from an
        // empty state.
        super.dismiss()
        resetState()
    }

    /**
     * Cancels any pending delayed load and the request in flight, marks the dialog hidden, and
     * clears tabs, red dots and cached views. Stored inputs such as authorId, guardBean, endTime
     * and virtualArray are kept for the next load.
     */
    fun resetState() {
        handler.removeMessages(0)
        visibleState.set(false)
        requestTask?.cancel()
        updateWalletState(false)
        // 销毁view
        pageViewsByType.clear()
        tabLayout.clearTabs()
        tabItems.clear()
        redDotStates.clear()
        errorView.visibility = View.GONE
        guardAdapter.notifyDataSetChanged()
        menuContainer.visibility = View.INVISIBLE
        pendingTabIndex = -1
    }

    /**
     * A dialog showing a queried user stays open when the owner calls this.
     */
    fun dismissIfNotQueryMode() {
        if (!isQueryMode) {
            dismiss()
        }
    }

    /**
     * Each key of the response's data object becomes an action type mapped to its boolean. Keys
     * are merged into redDotStates: existing ones are overwritten and none are removed. The map is
     * then pushed to the tab layout. Errors are ignored, so dots keep their last state. MenuHolder
     * reads the map when it binds.
     */
    fun loadRedDotStates() {
        VirtualGuardNet.requestVirtualPkData(object : JsonRequestListener {
            override fun onSuccess(json: JSONObject?) {
                json?.let {
                    val data = json.optJSONObject("data")
                    data?.let {
                        val iterable = data.keys()
                        for (key in iterable) {
                            redDotStates.put(key, data.optBoolean(key))
                        }
                        tabLayout.updateRedDots(redDotStates)
                    }
                }
            }

            override fun onError(e: HttpError?, errno: Int, msg: String?, response: JSONObject?) {
            }

        })
    }

    /**
     * Stores the inputs and updates the window first. Query mode requests by uid at once, whatever
     * visibleState is. Otherwise nothing happens while visibleState is true. When it is false, any
     * queued message is removed, so at most one load is pending. isBeginning delays the load by
     * 1000 ms; otherwise it runs now.
     */
    fun setupAndLoad(isSelf: Boolean, isQueryMode: Boolean, liveId: String, authorId: String, guardId: String?, isBeginning: Boolean, initialActionType: String?) {
        this.isSelf = isSelf
        this.isQueryMode = isQueryMode
        this.liveId = liveId
        this.authorId = authorId
        this.guardId = guardId
        this.initialActionType = initialActionType
        updateWindowLayout()
        if (isQueryMode) {
            requestGuardInfoByUid(guardId)
        } else {
            if (!visibleState.get()) {
                handler.removeMessages(0)
                if (isBeginning) {
                    handler.sendEmptyMessageDelayed(0, 1000)
                } else {
                    requestGuardInfo(authorId)
                }
            }
        }
    }

    fun requestGuardInfo(authorId: String) {
        // Shows loading, hides the error view and the menu, and collapses the menu's tab before
        // the request replaces the previous one.
        loadingView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        menuContainer.visibility = View.INVISIBLE
        restorePendingTab(false)
        val request = ModelRequest<VirtualGuardInfo>(1, CommonHttpConstant.VirtualPK.guardInfoUrl, guardInfoListener).apply {
            addPostParameter("author", authorId)
        }
        requestTask?.cancel()
        requestTask = HttpClient.send(request)
    }

    fun requestGuardInfoByUid(guardId: String?) {
        loadingView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        menuContainer.visibility = View.INVISIBLE
        restorePendingTab(false)
        val request = ModelRequest<VirtualGuardInfo>(1, CommonHttpConstant.VirtualPK.guardInfoByUidUrl, guardInfoListener).apply {
            guardId?.let {
                // queryUid is sent only when guardId is non-null.
                addPostParameter("queryUid", guardId)
            }
        }
        requestTask?.cancel()
        requestTask = HttpClient.send(request)
    }

    fun setMode(entranceMode: Int) {
        // Read at the next response. Mode 0 merges pkProgress and the guard's giftLevel into the
        // fight tab.
        this.mode = entranceMode
    }

    fun setSelectedGiftId(id: String?) {
        // Read at the next response to preselect a gift for a viewer.
        selectedGiftId = id
    }

    /**
     * Needs a prior setupAndLoad, since liveId and authorId are lateinit. A query-mode dialog
     * never reloads here. Otherwise it reloads only when the mode, liveId, authorId, guardId or
     * guard bean differ; a change of isSelf alone does not. The earlier initialActionType is kept.
     */
    fun refreshIfChanged(isSelf: Boolean, isQueryMode: Boolean, liveId: String, authorId: String, guardId: String, guardBean: GuardAdapterBean?, isBeginning: Boolean) {
        if (this.isQueryMode) {
            return
        }
        if (this.isQueryMode != isQueryMode || !TextUtils.equals(this.liveId, liveId) || !TextUtils.equals(this.authorId, authorId) || !TextUtils.equals(this.guardId, guardId) || !isSameGuard(guardBean)) {
            this.guardBean = guardBean
            setupAndLoad(isSelf, isQueryMode, liveId, authorId, guardId, isBeginning, initialActionType)
        }
    }

    fun setEndTime(endTime: String) {
        // Stored for fight pages created later, and pushed to an existing one.
        this.endTime = endTime
        pageViewsByType["fight"]?.let {
            if (it is VirtualPKView) {
                it.updateEndTime(endTime)
            }
        }
    }

    fun setGuardBean(guard: GuardAdapterBean?) {
        // Only stored. The next response reads it for screenshot and giftLevel, and isSameGuard
        // compares against it.
        this.guardBean = guard
    }

    /**
     * Implemented by the owner. It refreshes on cancel, gets plugins picked in a holder, and
     * handles "fight" or "invade" routes that match no tab.
     */
    interface VirtualGuardDialogListener {
        fun onRefresh()
        fun onPluginSelected(pk: VirtualPKInfo.Plugin, isSelf: Boolean)
        fun onRouteAction(isSelf: Boolean, actionId: String?)
    }
}
