/*
 * Builds the top panel of the live room's more menu: a grid of typed items, two fixed buttons and
 * an optional play area, sized into a hosting dialog window. initMenuItems has to run first, since
 * it fills menuItems and the per-type item fields that the later setters change in place or remove
 * before asking the grid to refresh. Grid clicks are dispatched by item type to the click
 * listener, and the panel is then dismissed through the menu listener. updateWindowHeight stores
 * the mask height and the window, and setWanViewShown reuses both when the play area is toggled.
 */
package com.bralefen.detail.refactor.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.detail.Comment.block.CommentAreaBlockManager
import com.bralefen.detail.refactor.dialog.WatchTopMoreMenuView.WatchTopMoreItemModel
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.knightgroup.NetManagerUtils
import com.bralefen.knightgroup.activities.KnightGroupBelongsDialogActivity
import com.bralefen.knightgroup.activities.KnightGroupListDialogActivity
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.lite.R
import com.bralefen.main.activedialog.DialogDisturbWatcher
import com.bralefen.manager.PreferenceManager
import com.bralefen.mytaskredpoint.MyTaskRedPointManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils

/**
 * 直播更多顶部菜单View
 */
class LiveMoreMenuView: LinearLayout, BaseMoreMenuView {
    /**
     * Divides the screen width for the two fixed buttons, so at a 1080 px screen each button gets
     * 180 px.
     */
    private val columnCount = 6
    private val menuView: WatchTopMoreMenuView
    /**
     * Set only when the constructing context is an Activity. While it is null, the second button's
     * click returns at once, and release sets it back to null.
     */
    private var activity: Activity? =null
    private var firstButton: RelativeLayout? = null
    private var redPointView: TextView? = null

    private var secondButton: RelativeLayout? = null

    //菜单监听
    private var clickListener: WatchMoreDialog.OnWatchMoreClickListener? = null
    //连麦回调
    private var linkCallback: WatchMoreDialog.LinkCallback? = null
    //弹框监听
    private var listener: LiveMoreMenuListener? = null
    //蒙层高度
    private var height: Int = 0
    private var window:Window? = null
   //弹框数据
    private var chatItem: WatchTopMoreItemModel? = null
    /**
     * These fields hold the same model objects that initMenuItems adds to menuItems, so setters
     * change an item in place and then notify the grid. Each field stays null until initMenuItems
     * runs, so setters called earlier change nothing.
     */
    private var taskItem: WatchTopMoreItemModel? = null
    private var recordItem: WatchTopMoreItemModel? = null
    private var linkItem: WatchTopMoreItemModel? = null
    private var queueItem: WatchTopMoreItemModel? = null
    private var micItem: WatchTopMoreItemModel? = null
    private var settingsItem: WatchTopMoreItemModel? = null
    private var minimizeItem: WatchTopMoreItemModel? = null
    private var shieldItem: WatchTopMoreItemModel? = null
    /**
     * Read by the minimize item when no link callback is set; while true, minimizing shows a toast
     * instead.
     */
    private var linkOpen: Boolean = false
    //骑士团authorId
    private var authorId: String? = ""
    //直播间liveId
    private var liveId: String? = ""

    /**
     * Reported to the record click handler. setRecordState updates it, and it starts as true.
     */
    private var recordEnabled: Boolean = true

    fun isLinkOpen(): Boolean = linkOpen
    fun getListener(): LiveMoreMenuListener? = listener
    internal fun getClickListener(): WatchMoreDialog.OnWatchMoreClickListener? = clickListener
    override fun getWanView(): WatchMoreWanView? {
        return wanView
    }

    override fun setTaskShown(isShow: Boolean) {
        setItemShown(2, isShow)
    }

    /**
     * The open state swaps the link icon between aet and aes. It is also read by the minimize
     * item.
     */
    override fun setLinkOpen(open: Boolean) {
        linkOpen = open
        if(open){
            linkItem?.iconRes = R.drawable.aet
        }else{
            linkItem?.iconRes = R.drawable.aes
        }
        menuView?.notifyDataChanged()
    }

    override fun setOnWatchMoreClickListener(listener: WatchMoreDialog.OnWatchMoreClickListener?) {
        clickListener = listener
    }

    /**
     * A true value sets the record item's isDisable flag; the item stays in the list.
     */
    override fun setRecordDisabled(isShow: Boolean) {
        setItemDisabled(3, isShow)
    }

    override fun setMicQueueShown(isShow: Boolean) {
        setItemShown(7, isShow)
    }

    /**
     * Sets the window height to the top bar, the indicator and the measured grid heights plus a
     * bottom part. When the play area is gone or the mask height is 0, the bottom part is 86 dp
     * plus the a0a dimension and the version row is shown. Otherwise the bottom part is the stored
     * mask height and the version row is hidden. For example, 100 + 20 + 400 with a mask height of
     * 600 gives 1120 px.
     */
    override fun updateWindowHeight(height: Int, window: Window?) {
        this.height = height
        this.window = window
        val lp: WindowManager.LayoutParams? =window?.attributes
        val topHeight: Int =DisplayUtils.getDimensionPixelSize(context, R.dimen.a0a)
        val indicatorHeight: Int = DisplayUtils.getDimensionPixelSize(context, R.dimen.a0_)
        // The grid is measured at the screen's width here: before its first layout pass (at the
        // first show) it has no height yet, and the window would cut its second row off.
        menuView.measure(MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val menuViewHeight: Int =menuView.measuredHeight

        val rvWan: RelativeLayout? =this.findViewById(R.id.e_p)
        val rlVersion: RelativeLayout? =this.findViewById(R.id.alg)
        //隐藏遮罩层
       if((rvWan != null && rvWan!!.visibility == View.GONE) || height == 0){
           rlVersion?.visibility = View.VISIBLE
           val marginBottom: Int =DisplayUtils.dip2px(86F)+DisplayUtils.getDimensionPixelSize(context, R.dimen.a0a)
           lp?.height = topHeight + indicatorHeight + menuViewHeight + marginBottom
       }else{
           rlVersion?.visibility = View.GONE
           lp?.height = topHeight + indicatorHeight + menuViewHeight + height
       }
        // Writing the attributes back is what applies the new height. With a null window, only the
        // version row's visibility changes.
        window?.setAttributes(lp)
    }

    override fun setChatCount(counts: Int) {
        chatItem?.counts = counts
        menuView?.notifyDataChanged()
    }

    /**
     * Stores the view even when it is null, so getWanView and the hide path see the latest value.
     * A non-null view is appended to the e_p container.
     */
    override fun setWanView(wanView: WatchMoreWanView?) {
        this.wanView = wanView
        if(wanView == null){
            return
        }
        val rvWan: RelativeLayout? = findViewById(R.id.e_p)
        rvWan?.addView(wanView)
    }

    override fun setLinkTip(show: Boolean) {
        linkItem?.tip = show
        menuView?.notifyDataChanged()
    }

    override fun setMicUp(isUp: Boolean) {
        if(isUp){
            micItem?.iconRes = R.drawable.aet
        }else{
            micItem?.iconRes = R.drawable.aes
        }
        menuView?.notifyDataChanged()
    }

    /**
     * Rebuilds the list from scratch, and the add order below is the order handed to the grid.
     * Type 6 has no item of its own; the show and disable setters map it to the record item. The
     * shield icon follows the current comment block state, in the same way updateShieldIcon does
     * later.
     */
    override fun initMenuItems() {
        menuItems.clear()
        chatItem =  WatchTopMoreItemModel(1, R.drawable.aew, "私信", false)
        menuItems.add(chatItem!!)
        taskItem = WatchTopMoreItemModel(2, R.drawable.aex, "任务", false)
        menuItems.add(taskItem!!)

        recordItem = WatchTopMoreItemModel(3, R.drawable.aeu, "录屏", false)
        menuItems.add(recordItem!!)
        linkItem = WatchTopMoreItemModel(5, R.drawable.aes, "连麦", false)
        menuItems.add(linkItem!!)

        queueItem = WatchTopMoreItemModel(7, R.drawable.b8b, "麦序管理", false)
        menuItems.add(queueItem!!)

        micItem = WatchTopMoreItemModel(11, R.drawable.aes, "上麦", false)
        menuItems.add(micItem!!)

        settingsItem = WatchTopMoreItemModel(8, R.drawable.bx6, "设置", false)
        menuItems.add(settingsItem!!)
        minimizeItem = WatchTopMoreItemModel(9, R.drawable.b4c, "最小化", false)
        menuItems.add(minimizeItem!!)
        shieldItem = WatchTopMoreItemModel(10, R.drawable.aeq, "屏蔽消息", false)
        if(CommentAreaBlockManager.getInstance().isBlocked()){
            shieldItem?.iconRes = R.drawable.aer
        }else{
            shieldItem?.iconRes = R.drawable.aeq
        }
        menuItems.add(shieldItem!!)
        menuView?.setItems(menuItems)
    }

    override fun setLinkCallback(callback: WatchMoreDialog.LinkCallback?) {
        linkCallback = callback
    }

    override fun setMinimizeShown(isShow: Boolean) {
        setItemShown(9, isShow)
    }

    override fun setTaskRedPoint(count: Int) {
        //红点
        MyTaskRedPointManager.updateCountView(count, redPointView)
    }

    override fun setMicShown(isShow: Boolean) {
        setItemShown(11, isShow)
    }

    override fun setLinkShown(isShow: Boolean) {
        setItemShown(5, isShow)
    }

    /**
     * When recording is allowed, the item reads 录屏 and stays. When it is not, replay turns the
     * item into 截屏 and keeps it; otherwise the item is removed. Because the click reports
     * recordEnabled, a 截屏 item reports false.
     */
    override fun setRecordState(isShow: Boolean, replay: Boolean) {
        recordEnabled = isShow
        if (isShow) {
            recordItem?.iconRes = R.drawable.aeu
            recordItem?.name = "录屏"
            setItemShown(3, true)
        } else {
            if (replay) {
                recordItem?.iconRes = R.drawable.aev
                recordItem?.name = "截屏"
                setItemShown(6, true)
            } else {
                setItemShown(3, false)
                setItemShown(6, false)
            }
        }
    }

    override fun setSettingsShown(isShow: Boolean) {
        setItemShown(8, isShow)
    }

    /**
     * A true onlyQuery shows the play area and false hides it; either way the window height is
     * recomputed.
     */
    override fun showWanView(onlyQuery: Boolean) {
        if(onlyQuery) {
            setWanViewShown(true)
        }else {
            setWanViewShown(false)
        }
    }

    /**
     * The badge value is read fresh on each call from the stored task total for the current user
     * id.
     */
    override fun updateTaskCount(count: Int) {
        taskItem?.counts = PreferenceManager.getAllTaskCount(UserUtilsLite.getUserId())
        menuView?.notifyDataChanged()
    }

    override fun updateShieldIcon() {
        if(CommentAreaBlockManager.getInstance().isBlocked()){
            shieldItem?.iconRes = R.drawable.aer
        }else{
            shieldItem?.iconRes = R.drawable.aeq
        }
        menuView?.notifyDataChanged()
    }
    /**
     * 解绑Activity及监听引用，避免内存泄漏
     */
    fun release(){
        activity = null
        listener = null
        clickListener = null
        linkCallback = null
        menuView?.release()
    }

    fun setIds(authorId: String?, liveId: String?){
        this.authorId = authorId
        this.liveId = liveId
    }

    fun setListener(listener: LiveMoreMenuListener?){
        this.listener = listener
    }

    /**
     * With no primary constructor, the property initializers run after the super call and before
     * this body, including menuItems and wanView, which are declared further down.
     */
    constructor(context: Context?):super(context){
        activity = context as? Activity
        val view: View =LayoutInflater.from(context).inflate(R.layout.ai4, this, true)
        firstButton = view.findViewById(R.id.cu9)
        firstButton!!.layoutParams.width = DisplayUtils.getScreenWidth() / columnCount
        // The first button's click handling is done by LiveMoreMenuClickListener, which receives
        // this view and the context.
        firstButton?.setOnClickListener(LiveMoreMenuClickListener(this, context))
        redPointView = view.findViewById(R.id.bzy)
        secondButton = view.findViewById(R.id.cu3)
        secondButton!!.layoutParams.width = DisplayUtils.getScreenWidth() / columnCount
        secondButton?.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                if (activity == null) {
                    return
                }
                // A logged-out user is sent to login, and the click listener is not called.
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(activity)
                    return
                }
                clickListener?.onSecondButtonClick()
            }
        })

        menuView = view.findViewById(R.id.ea5)
        menuView.setOnItemClickListener(object : WatchTopMoreMenuView.OnItemClickListener {
            override fun onItemClick(v: View?, model: WatchTopMoreItemModel?) {
                // Each case matches a type set in initMenuItems. Both 7 (the queue item) and 11
                // (the mic item) call onMicManageClick.
                when (model!!.type) {
                    1 -> {
                        clickListener?.onPrivateMessageClick()
                    }
                    2 -> {
                        clickListener?.onTaskClick()
                    }
                    3 -> {
                        clickListener?.onRecordClick(recordEnabled)
                    }
                    5 -> {
                        clickListener?.onLinkClick()
                    }
                    7 -> {
                        clickListener?.onMicManageClick()
                    }
                    8 -> {
                        clickListener?.onSettingsClick()
                    }
                    9 -> {
                        EventAgentWrapper.onEvent(context, "live_zuixiaohua_button_click")
                        // Without a link callback, the local linkOpen flag decides. With one, link
                        // states 1 and 2 each block minimizing with their own toast, and any other
                        // state, including null, minimizes.
                        if (linkCallback == null) {
                            if (linkOpen) {
                                ToastUtils.showToast(v!!.context, StringUtils.getString(R.string.bac))
                            } else {
                                clickListener?.onMinimizeClick()
                            }
                        } else {
                            val state: Int? = linkCallback?.getLinkState()
                            if (state != null && (state == 1)) {
                                ToastUtils.showToast(v!!.context, StringUtils.getString(R.string.bad))
                            } else if (state != null && (state == 2)) {
                                ToastUtils.showToast(v!!.context, StringUtils.getString(R.string.bac))
                            } else {
                                clickListener?.onMinimizeClick()
                            }
                        }
                    }
                    10 -> {
                        val statisticsMap = HashMap<String, String>()
                        statisticsMap["from"] = "audience"
                        EventAgentWrapper.onEvent(context, "LivePage_ShieldingMessage", statisticsMap)
                        clickListener?.onShieldMessageClick()
                    }
                    11 -> {
                        clickListener?.onMicManageClick()
                    }
                }
                //点击后隐藏顶部
                listener?.dismiss()
            }
        })
    }

    /**
     * Types 3 and 6 share the record item. An unknown type changes nothing but still refreshes the
     * grid.
     */
    private fun setItemDisabled(type: Int, isDisable: Boolean) {
        when (type) {
            1 -> chatItem?.isDisable = isDisable
            2 -> taskItem?.isDisable = isDisable
            3, 6 -> recordItem?.isDisable = isDisable
            5 -> linkItem?.isDisable = isDisable
            7 -> queueItem?.isDisable = isDisable
            8 -> settingsItem?.isDisable = isDisable
            9 -> minimizeItem?.isDisable = isDisable
            10 -> shieldItem?.isDisable = isDisable
            11 -> micItem?.isDisable = isDisable
        }
        menuView?.notifyDataChanged()
    }

    /**
     * 进入骑士团
     */
    internal fun openKnightGroup(context: Context?) {
        // Fetches the user's club info before choosing a screen. A failure is only logged, so the
        // menu stays open. On success the menu is dismissed first. With no club info the list
        // dialog opens; otherwise the belongs dialog opens with the returned model. The two start
        // calls take authorId and liveId in opposite order.
        val log: String = String.format("R.id.rl_knight_group -> authorId%s,liveId:%s", authorId, liveId)
        LivingLog.d("KnightGroupTag", log)
        NetManagerUtils.getMyClubInfo(object : ModelRequestListener<KnightGroupMyClubInfo?> {
            override fun onFailure(httpError: HttpError?, errno: Int, msg: String?, baseModel: KnightGroupMyClubInfo?) {
                val log = String.format("LiveMoreMenuView getMyClubInfo msg:%s", msg)
                LivingLog.e("KnightGroupTag", log)
            }

            override fun onResponse(baseModel: KnightGroupMyClubInfo?) {
                //点击后隐藏顶部
                listener?.dismiss()
                if (context == null) {
                    return
                }
                if (baseModel == null || baseModel!!.clubInfo == null) {
                    KnightGroupListDialogActivity.start(context, liveId, authorId)
                } else {
                    KnightGroupBelongsDialogActivity.start(context, authorId, liveId, baseModel)
                }
                // Sets state 14 on DialogDisturbWatcher after either dialog starts. This is
                // skipped when context is null.
                DialogDisturbWatcher.getInstance().setState(14, true)
            }

            override fun onAsyncResponse(baseModel: KnightGroupMyClubInfo?) {
            }
        })
    }

    /**
     * A false value removes the item from menuItems. A true value only refreshes the grid, so a
     * removed item comes back only after initMenuItems rebuilds the list. Types 3 and 6 both point
     * to the record item.
     */
    private fun setItemShown(type: Int, isShow: Boolean) {
        when (type) {
            1 -> if (!isShow) chatItem?.let { menuItems.remove(it)}
            2 -> if (!isShow) taskItem?.let { menuItems.remove(it) }
            3, 6 -> if (!isShow) recordItem?.let { menuItems.remove(it) }
            5 -> if (!isShow) linkItem?.let { menuItems.remove(it) }
            7 -> if (!isShow) queueItem?.let { menuItems.remove(it) }
            8 -> if (!isShow) settingsItem?.let { menuItems.remove(it) }
            9 -> if (!isShow) minimizeItem?.let { menuItems.remove(it) }
            10 -> if (!isShow) shieldItem?.let { menuItems.remove(it) }
            11 -> if (!isShow) micItem?.let { menuItems.remove(it) }
        }
        menuView?.notifyDataChanged()
    }

    /**
     * Declared here but initialized before the constructor body runs; setWanView replaces it.
     */
    private var wanView: WatchMoreWanView? = null
    //切换玩法视图显示
    private fun setWanViewShown(isShow: Boolean) {
        val rvWan: RelativeLayout? = findViewById(R.id.e_p)
        if (isShow) {
            rvWan?.visibility = View.VISIBLE
            updateWindowHeight(height, window)
        } else {
            rvWan?.visibility = View.GONE
            // The gone play area selects the version-row size; the stored mask height is kept.
            updateWindowHeight(height,window)
            // onHide is called on every hide request, even when the area was already gone.
            wanView?.onHide()
        }
    }

    /**
     * The list is owned by this view: initMenuItems clears and refills it, and setItemShown
     * removes entries from it.
     */
    private val menuItems = ArrayList<WatchTopMoreItemModel>()
}
