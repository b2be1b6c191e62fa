package com.bralefen.detail.refactor.livefeature.actionbar

import android.view.View
import com.engine.imageloader.FrescoImageLoader
import com.engine.logfile.LogManager
import com.bralefen.bean.TreasureBoxBean
import com.bralefen.bean.event.RefreshShareTreasureBoxDot
import com.bralefen.constant.CommonHttpConstant
import com.bralefen.detail.gift.model.list.GiftHalfBean
import com.bralefen.detail.refactor.LiveStateListener
import com.bralefen.detail.refactor.StateUtil
import com.bralefen.detail.refactor.dialog.WatchMoreDialog
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.env.AppEnvLite
import com.bralefen.main.message.data.PushDataManager
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.mytaskredpoint.QSTEventBusBean
import com.bralefen.mytaskredpoint.RedPointBean
import com.bralefen.mytaskredpoint.RedPointEventBus
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.SecurityPostJsonRequest
import com.bralefen.priorityqueue.task.MsgWeakReCallBackTask
import com.bralefen.priorityqueue.use.PriorityQueueSource
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Utils
import com.prinono.zego.PlayBottomView
import com.qihoo.qchat.model.QChatCallback
import com.qihoo.qchatkit.agent.QChatKitAgent
import com.qihoo.qchatkit.bean.OpenGroupChatBean
import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.bralefen.thread.ThreadUtils
import com.bralefen.lite.R
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class PlayBottomActionManager(bottomView: PlayBottomView?) : View.OnClickListener {
    private var authorId: String? = ""
    private var liveId: String? = ""
    private var isNormalUi = true
    private var isH5Play = false
    private var stateEnabled = false
    private var showGift = true
    private var showBulletFlag = true
    private var showMicFlag = true
    private var showMoreFlag = true
    /**
     * The getters return these same instances, so callers share the flags rather than receiving a
     * copy.
     */
    private var multiPkFlag: AtomicBoolean
    private var singlePkFlag: AtomicBoolean
    private var isAvailable = false
    private var hasFastGift :Boolean= false     //取得是否包含有效的快速（多次）送礼数据
    private var fastGift: FastGift? = null
    private var supportShopping = false
    private var sequenceVisible = false
    private var giftSequence: ExternalGiftSequenceBean? = null
    private var stateListener: LiveStateListener? = null
    private var actionListener: IPlayBottomAction? = null
    private var proomAction: IPlayProomAction? = null
    private var gameAction: IPlayGameAction? = null
    private var bottomListener: IPlayBottomListener? = null
    private var moreClickListener: WatchMoreDialog.OnWatchMoreClickListener? = null
    private var watchMoreDialog: WatchMoreDialog? = null
    private var watchMoreView: WatchMoreWanView? = null
    private var watchMoreListener: WatchMoreDialogListener? = null
    private val bottomView: PlayBottomView? = bottomView
    private var releateId: String? = null
    private var giftCount = 0
    private var qstCount = 0
    private var showMoreIndicator = false        //设置（更多）的红点
    private var taskCount = 0                       //任务的红点数
    private var awardCount = 0
    private var showControl = false
    private var showProomSetting = false
    private var audioMode = false
    private var linkCallback: WatchMoreDialog.LinkCallback? = null
    private var privacy = false
    private var msgIndicator = false
    private var isLinking = false
    private var supportLink = false    //是否支持多人连线

    /**
     * greenrobot EventBus throws if an object is registered twice, so repeated setReleateId calls
     * must check first.
     */
    private fun registerBus() {
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
    }

    private fun unregisterBus() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    init {
        bottomView?.setClickListeners(this)
        //购物浮层显示监听
        bottomView?.setShoppingListener(object : PlayBottomView.ShoppingShowListener {
            // The shopping overlay hides the sequence while it is shown. On hide, visibility is
            // recomputed from every condition instead of simply being restored.
            override fun onShow() {
                bottomView?.setSequenceVisible(false)
            }

            override fun onHide() {
                updateGiftButtonState()
            }
        })
        authorId = ""
        liveId = ""
        isNormalUi = true
        stateEnabled = StateUtil.isStateEnabled()
        showGift = true
        showBulletFlag = true
        showMicFlag = true
        showMoreFlag = true
        // The two PK flags have no initializer, so they must be assigned here.
        multiPkFlag = AtomicBoolean(false)
        singlePkFlag = AtomicBoolean(false)
    }

    fun setIds(authorId: String?, liveId: String?) {
        this.authorId = authorId
        this.liveId = liveId
    }

    fun setPlayBottomAction(b: IPlayBottomAction?) {//底部操作事件
        actionListener = b
        // the bar's taps come back with the room's actions (release took both)
        bottomView?.setClickListeners(this)
    }

    fun setBottomListener(e: IPlayBottomListener?) {//底部事件监听
        bottomListener = e
    }

    fun setBuffText(text: String) {
        bottomView?.setBuffText(text)
    }

    fun setShowControl(show: Boolean) {
        showControl = show
    }

    fun setAvailable(a: Boolean) {
        isAvailable = a
    }

    fun setGameAction(d: IPlayGameAction?) {
        gameAction = d
        bottomView?.giftBackground?.visibility = if (d != null) View.VISIBLE else View.GONE
    }

    fun setH5Play(h: Boolean) {
        isH5Play = h
        refreshWatchMoreDialog()
    }

    fun updateMoreText() {
        bottomView?.updateMoreText()
    }

    fun setLinking(isLinking: Boolean) {
        this.isLinking = isLinking
    }

    fun setAudioMode(isLiveAudioMode: Boolean) {
        audioMode = isLiveAudioMode
    }

    fun setLiveStateListener(l: LiveStateListener?) {
        stateListener = l
    }

    /**
     * Entering multi PK clears the fast gift and the sequence. Leaving it rebuilds sequenceVisible
     * from the stored giftSequence, but hasFastGift stays false until setFastGift is called again.
     */
    fun setMultiPk(multiPk: Boolean) {
        multiPkFlag.set(multiPk)
        if (!multiPk) {
            updateSequenceValid()
            updateGiftButtonState()
        } else {
            hasFastGift = false
            sequenceVisible = false
            updateSequenceState()
            updateGiftButtonState()
        }
    }

    /**
     * Same rules as setMultiPk, using the single PK flag.
     */
    fun setSingleLiveFlag(single: Boolean) {
        singlePkFlag.set(single)
        if (!single) {
            updateSequenceValid()
            updateGiftButtonState()
        } else {
            hasFastGift = false
            sequenceVisible = false
            updateSequenceState()
            updateGiftButtonState()
        }
    }

    /**
     * Turning privacy on clears state, fast gift and shopping. Turning it off restores none of
     * them; only reset re-reads stateEnabled.
     */
    fun setPrivacy(privacy: Boolean) {
        this.privacy = privacy
        if (privacy) {
            stateEnabled = false
            hasFastGift = false
            supportShopping = false
        }
    }

    fun setProomAction(c: IPlayProomAction?) {
        proomAction = c
        // The party room's menu (pc) shows while its taps have this action, its settings (pd) to a manager alone.
        val visibility = if (c != null) View.VISIBLE else View.GONE
        bottomView?.findViewById<View>(R.id.pd)?.visibility = if (showControl) visibility else View.GONE
        bottomView?.findViewById<View>(R.id.pc)?.visibility = visibility
    }

    fun setWatchMoreListener(i: WatchMoreDialogListener?) {
        watchMoreListener = i
    }

    fun setLinkCallback(l: WatchMoreDialog.LinkCallback) {
        linkCallback = l
        // The callback is also stored, so a dialog built later receives it.
        if (watchMoreDialog != null) {
            watchMoreDialog!!.setLinkCallback(l)
        }
    }

    fun setOnWatchMoreClickListener(f: WatchMoreDialog.OnWatchMoreClickListener?) {
        moreClickListener = f
    }

    /**
     * INVISIBLE keeps the bar's layout space. Only hiding notifies the bottom listener.
     */
    fun setBottomVisible(visible: Boolean) {//底部布局是否显示隐藏
        if (visible) {
            if (bottomView != null) {
                bottomView!!.visibility = View.VISIBLE
            }
        } else {
            if (bottomView != null) {
                bottomView!!.visibility = View.INVISIBLE
            }
            if (bottomListener != null) {
                bottomListener!!.onBottomHidden()
            }
        }
    }

    fun updateLayoutClear(isClear: Boolean) {
        if (bottomView != null) {
            bottomView!!.applyLiveStatusLayout(isClear, stateEnabled, showGift, showBulletFlag, showMicFlag,
                supportShopping)
        }
        updateTaskIndicator()
    }

    fun updateLayoutWithPk(isClear: Boolean) {
        if (bottomView != null) {
            //有快速送礼按钮时隐藏购物icon
            val showShopping = if (hasFastGift) false else supportShopping
            // When shopping is enabled and a fast gift exists, the gift sequence is hidden. The
            // same condition also hides it in updateGiftButtonState and turns off the gift
            // animation.
            val fullAvailable = isShoppingEnabled && hasFastGift
            bottomView!!.applyLayoutWithoutGiftBackground(isClear, stateEnabled, showGift, hasFastGift, showBulletFlag,
                showMicFlag,
                showShopping,
                sequenceVisible && !fullAvailable)
        }
        updateTaskIndicator()
    }

    fun updateLayoutNormal(isClear: Boolean) {
        if (bottomView != null) {
            //有快速送礼按钮时隐藏购物icon
            val showShopping = if (hasFastGift) false else supportShopping
            bottomView!!.applyLayoutWithGiftBackground(isClear, stateEnabled, showGift, hasFastGift, showBulletFlag,
                showMicFlag, showShopping, sequenceVisible)
        }
        updateTaskIndicator()
    }

    fun updateLayoutWide(isClear: Boolean) {
        if (bottomView != null) {
            // The fast gift is hidden while float playing, or under privacy when a fast gift
            // exists. For example, privacy=true with hasFastGift=true passes false for the fast
            // gift.
            var fastGiftHidden = stateListener != null && stateListener!!.isFloatPlaying()
            if (hasFastGift) {
                fastGiftHidden = fastGiftHidden or privacy
            }
            bottomView!!.applyPlayerBarLayout(isClear, stateEnabled, showGift, !fastGiftHidden && hasFastGift,
                showBulletFlag, showMicFlag, supportShopping)
        }
        updateTaskIndicator()
    }

    fun updateLayoutCompact(isClear: Boolean) {
        if (bottomView != null) {
            val isPkPlaying = stateListener != null && stateListener!!.isPkPlaying()
            val fullNotAllowed = stateListener != null && stateListener!!.isFloatPlaying()
            bottomView!!.applyLayout(isClear, stateEnabled, showGift,
                hasFastGift && !isPkPlaying && !fullNotAllowed && !privacy,
                showBulletFlag,
                showMicFlag, supportShopping, sequenceVisible)
        }
        updateTaskIndicator()
    }

    fun updateLayoutAll(isClear: Boolean) {
        if (bottomView != null) {
            val isPkPlaying = stateListener != null && stateListener!!.isPkPlaying()
            val isFloatPlaying = stateListener != null && stateListener!!.isFloatPlaying()
            bottomView!!.updateLayout(isClear, stateEnabled, showGift,
                hasFastGift && !isPkPlaying && !isFloatPlaying && !privacy,
                showBulletFlag,
                showMicFlag, supportShopping, sequenceVisible)
        }
        updateTaskIndicator()
    }

    fun setBadgeVisible(visible: Boolean) {
        if (bottomView != null) {
            bottomView!!.setBadgeVisible(visible)
        }
    }

    fun setBottomBackground(colorSet: Boolean) {
        if (bottomView != null) {
            bottomView!!.setBottomBackground(colorSet)
        }
    }

    fun setNoticeFlag(notice: Boolean) {
        msgIndicator = notice
    }

    fun setMoreFlag(moreFlag: Boolean) {
        showMoreIndicator = moreFlag
        LivingLog.debug("QSTEventBusBean", "updateMoreIndicator--111")
        refreshWatchMoreDialog()
    }

    private fun loadTaskCount() {
        // Task counts are stored per user, keyed by the current user id.
        taskCount = PreferenceManager.getAllTaskCount(UserUtilsLite.getUserId())
        updateMoreIndicator("getGetAllTaskCount $taskCount")
    }

    private fun requestQstCount() {
        val jsonRequestListener: JsonRequestListener =
            object : JsonRequestListener {
                override fun onError(e: HttpError?, errno: Int, errmsg: String?, data: JSONObject?) {
                    // Only errno 2212 resets the qst count to zero. Any other failure keeps the
                    // last known count.
                    if (errno == 2212) {
                        LivingLog.debug("QSTEventBusBean", "errno===$errno")
                        qstCount = 0
                        updateMoreIndicator("getQSTCount-errno2212")
                    }
                }

                override fun onSuccess(response: JSONObject?) {
                    if (response != null) {
                        LivingLog.debug("QSTEventBusBean", "骑士团--response===$response")
                        try {
                            RedPointBean()
                            // optInt yields 0 when "data" is missing or not a number, so a
                            // malformed response shows no count.
                            val count = response.optInt("data")
                            response.optInt("tips")
                            qstCount = count
                            updateMoreIndicator("getQSTCount $qstCount")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        val params: MutableMap<String, String> = HashMap()
        // "f" goes in the URL query, while the token is sent as a security post parameter.
        params["f"] = "android_new"
        var url: String? = CommonHttpConstant.KnightGroup.availableCardUrl
        url = HttpUtils.buildUrl(url, params)
        val request: HttpRequest<JSONObject> = SecurityPostJsonRequest(url, jsonRequestListener)
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())
        LivingLog.debug("caceNumber", "骑士团--token===")
        HttpClient.addRequest(request)
    }

    fun loadAwardData(clearFlag: Boolean) {
        loadTaskCount()
        requestQstCount()
    }

    fun showMsgIndicator(show: Boolean) {
        LivingLog.debug("redpoint", "showMsgIndicator--" + show + "   ")
        if (bottomView != null) {
            bottomView!!.setExtraViewVisible(show)
        }
        val callback: QChatCallback<Int> = object : QChatCallback<Int> {
            override fun onSuccess(value: Int?) {
                try {
                    // A null disturb count from QChat is treated as 0.
                    val c = value ?: 0
                    // The push unread count is read in the background. The task holds bottomView
                    // weakly, so a released view does not receive the result.
                    PriorityQueueSource.add(object : MsgWeakReCallBackTask<Int>(bottomView) {
                        override fun onFailure(value: Int) {
                        }

                        override fun onSuccess(msgCountValue: Int) {
                            // The message badge adds both unread counts: 2 disturb plus 5 push
                            // shows 7.
                            giftCount = msgCountValue + c
                            updateMoreIndicator("showMsgIndicator $giftCount")
                        }

                        override fun doInBackground(): Int {
                            return PushDataManager.getInstance().getUnreadCount().toInt()
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // On error, giftCount keeps its previous value.
            override fun onError(code: Int, errmsg: String) {}
        }
        QChatKitAgent.asyncQueryDisturbUnReadCount(callback)
    }

    private fun updateMoreIndicator(from: String) {
        LogManager.getLogManager().i("redpoint", "updateMoreIndicator--$from")
        // The dialog is refreshed before the event is posted, so other red-point listeners and the
        // dialog see the same counts.
        refreshWatchMoreDialog()
        val redPointEvent = RedPointEventBus()
        redPointEvent.type = 101
        EventBusManager.getInstance().getEventBus().post(redPointEvent)
    }

    private fun showWatchMoreDialog() {
        if (stateListener != null) {
            stateListener!!.isVerticalWide()
        }
        if (bottomListener == null) {
            return
        }
        if (stateListener != null) {
            stateListener!!.isPkPlaying()
        }
        var displaySequence = false
        if (stateListener != null) {
            displaySequence = stateListener!!.isGameState()
        }
        var isVerticalWide = false
        if (stateListener != null) {
            isVerticalWide = stateListener!!.isVerticalWide()
        }
        var isHorizontalWide = false
        if (stateListener != null) {
            isHorizontalWide = stateListener!!.isHorizontalWide()
        }
        var feedPlaying = false
        if (stateListener != null) {
            feedPlaying = stateListener!!.isFeedPlaying()
        }
        var compact = false
        if (bottomView != null) {
            compact = bottomView!!.isCompact()
        }
        // The dialog is built on first show, and rebuilt only if the dialog or the wan view is
        // missing. isVerticalWide reaches the constructor only then, so later shows depend on the
        // setters below for current state.
        if (watchMoreDialog == null || watchMoreView == null) {
            watchMoreDialog = WatchMoreDialog(bottomListener!!.getActivity(), isVerticalWide, authorId, liveId)
            // A link callback set before the dialog existed is applied here; setLinkCallback
            // covers a dialog that already exists.
            watchMoreDialog!!.setLinkCallback(linkCallback)
            watchMoreView = watchMoreListener?.getWatchMoreView()
            watchMoreView?.setDialogCallback(object : WatchMoreWanView.DialogCallback {
                override fun dismissDialog() {
                    watchMoreDialog?.dismiss()
                }

                override fun onCountChanged(count: Int) {
                    watchMoreDialog?.setWanCount(count)
                }

                override fun isDialogShowing(): Boolean {
                    return watchMoreDialog?.isShowing?:false
                }
            })
            watchMoreDialog!!.setWanView(watchMoreListener?.getWatchMoreView())
        }
        // Re-reads the task count and starts a new knight group count request before the dialog is
        // filled.
        updateTaskIndicator()
        if (watchMoreDialog != null) {
            watchMoreDialog!!.setOnWatchMoreClickListener(moreClickListener)
            watchMoreDialog!!.resetItems()
            watchMoreDialog!!.setLinkVisible(!displaySequence && supportLink)
            watchMoreDialog!!.setMoreVisible(showMoreFlag)
            watchMoreDialog!!.setLinking(isLinking)
            // The state entry is shown only when the state feature is enabled, the stream is not
            // vertical wide, and the bottom bar is not compact.
            val newFastSequence = stateEnabled && !isVerticalWide && !compact
            watchMoreDialog!!.setStateVisible(newFastSequence, showGift && !isVerticalWide)
            // The H5 entry and the qst count visibility use the same condition.
            val helpSetting = isH5Play && isNormalUi && !displaySequence
            watchMoreDialog!!.setH5Visible(helpSetting)
            watchMoreDialog!!.setProomSettingVisible(showProomSetting)
            watchMoreDialog!!.setHorizontalWide(isHorizontalWide)
            watchMoreDialog!!.setFeedVisible(isVerticalWide && feedPlaying)
            watchMoreDialog!!.setNoFeedVisible(isVerticalWide && !feedPlaying)
            watchMoreDialog!!.setMoreIndicator(showMoreIndicator)
            watchMoreDialog!!.setMsgCount(giftCount)
            watchMoreDialog!!.setQstCount(qstCount, isH5Play && isNormalUi && !displaySequence)
            // The task badge is the sum of both counts, so 3 tasks plus 2 awards shows 5.
            watchMoreDialog!!.setTaskCount(taskCount + awardCount)
            watchMoreDialog!!.setShowControl(showControl)
            watchMoreDialog!!.refreshItems()
            watchMoreDialog!!.setAudioMode(audioMode)
            watchMoreDialog!!.setAudioStyle(audioMode)
            watchMoreDialog!!.show()
            watchMoreListener?.onDialogShown()
        }
    }

    fun dismissWatchMore() {
        if (watchMoreDialog != null && watchMoreDialog!!.isShowing) {
            watchMoreDialog!!.dismiss()
        }
    }

    val isWatchMoreShowing: Boolean
        get() = if (watchMoreDialog != null) {
            watchMoreDialog!!.isShowing
        } else {
            false
        }

    private fun refreshWatchMoreDialog() {
        // Only a showing dialog is updated. A hidden or never-built dialog receives the full state
        // the next time showWatchMoreDialog runs.
        if (watchMoreDialog != null && !watchMoreDialog!!.isShowing) {
            return
        }
        if (watchMoreDialog != null) {
            if (stateListener != null) {
                stateListener!!.isPkPlaying()
            }
            var displaySequence = stateListener != null && stateListener!!.isGameState()
            val isVerticalWide = stateListener != null && stateListener!!.isVerticalWide()
            val compact = bottomView != null && bottomView!!.isCompact()
            watchMoreDialog!!.setLinkVisible(!displaySequence && supportLink)
            watchMoreDialog!!.setMoreVisible(showMoreFlag)
            watchMoreDialog!!.setLinking(isLinking)
            val newFastSequence = stateEnabled && !isVerticalWide && !compact
            watchMoreDialog!!.setStateVisible(newFastSequence, showGift && !isVerticalWide)
            val helpSetting = isH5Play && isNormalUi && !displaySequence
            watchMoreDialog!!.setH5Visible(helpSetting)
            watchMoreDialog!!.setProomSettingVisible(showProomSetting)
            watchMoreDialog!!.setMoreIndicator(showMoreIndicator)
            watchMoreDialog!!.setMsgCount(giftCount)
            watchMoreDialog!!.setQstCount(qstCount, isH5Play && isNormalUi && !displaySequence)
            watchMoreDialog!!.setTaskCount(taskCount + awardCount)
        }
    }

    private fun updateFastGiftIcon(imageUrl: String) {
        // Without a gift image view there is nowhere to show the icon, so nothing is downloaded.
        bottomView?.giftImageView?: return
        val sequenceSubscriber = object : BaseBitmapDataSubscriber() {
            var releateId: String? = null

            override fun onNewResultImpl(bitmap: Bitmap?) {
                if (bitmap == null || bitmap.isRecycled) {
                    return
                }
                val giftCount: Int = bottomView?.giftCount ?: 0
                // The icon is scaled into a square whose side is the view's giftCount, so 48 gives
                // a 48x48 bitmap. Scaling here makes a new bitmap that outlives the pipeline's
                // reference to the decoded one.
                val image = Bitmap.createScaledBitmap(bitmap, giftCount, giftCount, false)
                // The decoded result is delivered through the image pipeline, so the view update
                // is posted to the UI thread.
                ThreadUtils.post {
                    //加载期间房间已切换时不更新
                    if (releateId == this@PlayBottomActionManager.releateId) {
                        bottomView?.updateSequence(image)
                    }
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage?>?>) {}
        }
        // Capture the room id before the load starts, so the result can be matched against the id
        // that is current when it arrives.
        sequenceSubscriber.releateId = releateId
        FrescoImageLoader.getInstance().loadBitmap(imageUrl, AppEnvLite.getContext(),
            sequenceSubscriber,
            "gift")
    }

    private val isShoppingEnabled: Boolean
        get() = isAvailable && Utils.isActivityValid(bottomListener?.getActivity())

    /**
     * Restores per-room defaults and re-reads stateEnabled. Listeners and the cached counts (qst,
     * message, task) are kept. Clearing releateId means icon loads started for the previous room
     * no longer match.
     */
    fun reset() {
        privacy = false
        showBulletFlag = true
        showMicFlag = true
        isNormalUi = true
        isH5Play = false
        showMoreFlag = true
        stateEnabled = StateUtil.isStateEnabled()
        showGift = true
        supportLink = false
        isLinking = false
        showProomSetting = false
        msgIndicator = false
        showMoreIndicator = false
        hasFastGift = false
        supportShopping = false
        sequenceVisible = false
        giftSequence = null
        releateId = null
        fastGift = null
        bottomView?.reset()
        unregisterBus()
    }

    fun clearLinkCallback() {
        linkCallback = null
        if (watchMoreDialog != null) {
            watchMoreDialog!!.setLinkCallback(null)
        }
    }

    fun setDianGe(isDianGe: Boolean) {}

    /**
     * Clicks and listeners are detached before reset, so no callback reaches a released owner.
     */
    fun release() {
        if (bottomView != null) {
            bottomView!!.setClickListeners(null)
        }
        actionListener = null
        proomAction = null
        setGameAction(null)
        bottomListener = null
        moreClickListener = null
        if (watchMoreDialog != null) {
            watchMoreDialog!!.release()
        }
        watchMoreDialog = null
        watchMoreListener = null
        stateListener = null
        reset()
        // Posted after reset has unregistered this instance, so it does not receive its own
        // release event.
        EventBusManager.getInstance().getEventBus()
            .post(TaskEventBean(TaskEventBean.CREATOR.getTypeRelease()))
    }

    /**
     * Every layout update calls this, so each one re-reads the stored task count and issues a new
     * count request.
     */
    fun updateTaskIndicator() {
        loadAwardData(true)
        val msg = String.format("getAwardCount count:%d", PreferenceManager.getAllTaskCount(UserUtilsLite.getUserId()))
        LivingLog.info("updateTaskIndicator", msg)
    }

    fun updateLayoutFree(isClear: Boolean, isVoice: Boolean) {
        if (bottomView != null) {
            bottomView!!.applyCompactLayout(isClear, isVoice, hasFastGift)
        }
    }

    fun updateLayoutFreeWide(isClear: Boolean, isVoice: Boolean) {
        if (bottomView != null) {
            bottomView!!.applyWideLayout(isClear, isVoice, hasFastGift)
        }
    }

    fun setShowProomSetting(isShowProomSetting: Boolean) {
        showProomSetting = isShowProomSetting
    }

    /**
     * 多人连线
     */
    fun setSupportLink(supportLink: Boolean) {
        this.supportLink = supportLink
    }

    fun setSimpleUi(simpleUI: Boolean) {
        // Simple UI switches bullets, the normal UI flag and the more entry together, and leaving
        // it restores all three.
        if (simpleUI) {
            showBulletFlag = false
            isNormalUi = false
            showMoreFlag = false
        } else {
            showBulletFlag = true
            isNormalUi = true
            showMoreFlag = true
        }
    }

    /**
     * A null or invalid sequence hides the view immediately. A valid one only sets the flag, and
     * updateGiftButtonState may still hide it.
     */
    fun setGiftSequence(data: ExternalGiftSequenceBean?) {
        giftSequence = data
        if (data == null) {
            sequenceVisible = false
            bottomView?.setSequenceVisible(false)
            return
        }
        if (!data.isValid) {
            sequenceVisible = false
            bottomView?.setSequenceVisible(false)
        } else {
            sequenceVisible = true
            updateGiftButtonState()
        }
    }

    private fun updateGiftButtonState() {
        val isPkPlaying = stateListener != null && stateListener!!.isPkPlaying()
        // && binds tighter than ||, so this is true when either scroll state is active, with each
        // side null-guarded.
        val displaySequence = stateListener != null && stateListener!!.isScrollPlaying() || stateListener != null && stateListener!!.isScrollShowing()
        val isLiveFullScreen = stateListener != null && stateListener!!.isFullScreen()
        val isQuizPlaying = stateListener != null && stateListener!!.isQuizPlaying()
        val payFeaturePlaying = stateListener != null && stateListener!!.isVerticalWide()
        val isGamePlaying = stateListener != null && stateListener!!.isGamePlaying()
        val isProomPlaying = bottomView != null && bottomView!!.isProomPlaying()
        val feedStreaming = isShoppingEnabled && hasFastGift
        // A valid sequence is shown only when none of these play states is active. A single active
        // state hides it.
        bottomView?.setSequenceVisible(sequenceVisible
            && !isPkPlaying
            && !displaySequence
            && !isQuizPlaying
            && !isGamePlaying
            && !isProomPlaying
            && !isLiveFullScreen
            && !payFeaturePlaying
            && !feedStreaming)
    }

    fun setFastGift(fastGift: FastGift) {
        // A fast gift is accepted only when it is valid and neither PK flag is set. Otherwise it
        // is hidden, and hasFastGift stays false until a later call succeeds.
        if (fastGift.isValid && !multiPkFlag.get() && !singlePkFlag.get()) {
            this.fastGift = fastGift
            hasFastGift = true
            // Whether the fast gift button is visible is decided by updateSequenceState.
            updateFastGiftIcon(fastGift.image)
            updateSequenceState()
        } else {
            hasFastGift = false
            bottomView?.setFastGiftVisible(false)
        }
    }

    private fun updateSequenceState() {
        val isPkPlaying = stateListener != null && stateListener!!.isPkPlaying()
        val isFloatPlaying = stateListener != null && stateListener!!.isFloatPlaying()
        val isQuizPlaying = stateListener != null && stateListener!!.isQuizPlaying()
        val isGameState = stateListener != null && stateListener!!.isGameState()
        val isGamePlaying = stateListener != null && stateListener!!.isGamePlaying()
        // A game hides the fast gift only when the game state and game playing are both true.
        val gameState = isGameState && isGamePlaying
        bottomView?.setFastGiftVisible(hasFastGift
            && !isPkPlaying
            && !isFloatPlaying
            && !isQuizPlaying
            && !privacy
            && !gameState)
        // When shopping is enabled and a fast gift exists, the gift animation is turned off,
        // matching setShoppingSupport.
        if (isShoppingEnabled && hasFastGift) {
            bottomView?.showGiftAnimation(false)
        }
    }

    private fun updateSequenceValid() {
        // Recomputed from the stored sequence, so leaving PK restores the sequence only if a valid
        // one was kept.
        sequenceVisible = giftSequence != null && giftSequence!!.isValid
    }

    /**
     * Registering happens per room id; reset unregisters, so each room needs this call to receive
     * bus events again.
     */
    fun setReleateId(id: String) {
        releateId = id
        registerBus()
    }

    fun setGiftHalf(h: GiftHalfBean) {
        if (bottomView != null) {
            bottomView!!.showGiftHalf(h)
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Two views share the input action, and two share the link action below.
        if (id == R.id.mm || id == R.id.mo) {
            if (actionListener != null) {
                actionListener!!.onInputClick()
            }
        } else if (id == R.id.bcs) {
            if (actionListener != null) {
                actionListener!!.onShareClick()
            }
        } else if (id == R.id.bcr) {
            if (actionListener != null) {
                actionListener!!.onMessageClick()
            }
        } else if (id == R.id.pp) {
            if (actionListener != null) {
                actionListener!!.onGiftClick()
            }
        } else if (id == R.id.og) {
            if (actionListener != null) {
                actionListener!!.onShoppingClick()
            }
        } else if (id == R.id.alo) {
            if (actionListener != null) {
                actionListener!!.onTaskClick()
            }
        } else if (id == R.id.p_ || id == R.id.pa) {
            // A link click notifies both listeners, the action listener first.
            if (actionListener != null) {
                actionListener!!.onLinkClick()
            }
            if (bottomListener != null) {
                bottomListener!!.onLinkClick()
            }
        } else if (id == R.id.ot) {
            if (actionListener != null) {
                actionListener!!.onMusicClick()
            }
        } else if (id == R.id.qe) {
            if (actionListener != null) {
                actionListener!!.onTreasureBoxClick()
            }
        } else if (id == R.id.ql) {
            if (actionListener != null) {
                actionListener!!.onSequenceClick()
            }
        } else if (id == R.id.oq) {
            if (actionListener != null) {
                // The listener is notified before the dialog opens.
                actionListener!!.onMoreClick()
            }
            showWatchMoreDialog()
        } else if (id == R.id.nq) {
            if (actionListener != null) {
                actionListener!!.onFastGiftClick(fastGift)
            }
        } else if (id == R.id.agd) {
            if (actionListener != null) {
                actionListener!!.onRechargeClick()
            }
        } else if (id == R.id.n4) {
            if (gameAction != null) {
                gameAction!!.onGameClick()
            }
        } else if (id == R.id.pd) {
            if (proomAction != null) {
                proomAction!!.onProomSettingClick()
            }
        } else if (id == R.id.pc) {
            if (proomAction != null) {
                proomAction!!.onProomMenuClick(v)
            }
        } else if (id == R.id.qd) {
            if (actionListener != null) {
                actionListener!!.onBuffClick()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: QSTEventBusBean?) {
        // The qst count from the bus is taken only for a logged-in user. An open dialog is not
        // refreshed by this event.
        if (bean != null && UserUtilsLite.isLogin()) {
            qstCount = bean.count
        }
    }

    fun getMultiPkFlag(): AtomicBoolean {
        return multiPkFlag
    }

    fun getSingleFlag(): AtomicBoolean {
        return singlePkFlag
    }

    fun isLinking(): Boolean {
        return isLinking
    }

    fun notifyInput(clear: Boolean) {
        if (bottomListener != null) {
            bottomListener!!.onClearScreen(clear)
        }
    }

    fun performMoreClick() {
        // With no more view, the id is null, no branch matches, and nothing happens.
        onClick(bottomView?.getMoreView())
    }

    fun updateAll(isPK: Boolean, showBuff: Boolean) {
        if (bottomView != null) {
            bottomView!!.updateGiftButton(isPK, showBuff, msgIndicator, stateListener?.getPkInfo())
        }
        // The fast gift state is applied before the sequence button, after the gift button has
        // been updated with the PK info.
        updateSequenceState()
        updateGiftButtonState()
    }

    fun setShoppingSupport(supported: Boolean) {
        supportShopping = supported
        val isPkPlaying = stateListener != null && stateListener!!.isPkPlaying()
        if (stateListener != null) {
            stateListener!!.isGameState()
        }
        val isVerticalWide = stateListener != null && stateListener!!.isQuizPlaying()
        val isHorizontalWide = stateListener != null && stateListener!!.isVerticalWide()
        val isGamePlaying = stateListener != null && stateListener!!.isGamePlaying()
        val isGameHided = isShoppingEnabled && hasFastGift
        // The gift animation runs only when shopping is supported and none of PK, quiz, vertical
        // wide, privacy or game playing applies, and not while shopping is enabled together with a
        // fast gift.
        bottomView?.showGiftAnimation(supported
            && !isPkPlaying
            && !isVerticalWide
            && !privacy
            && !isHorizontalWide
            && !isGamePlaying
            && !isGameHided)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: TaskEventBean?) {
        if (bean == null) return
        if (bean.type == TaskEventBean.CREATOR.getTypeShowTask()) {
            updateTaskIndicator()
            if (bottomListener != null) bottomListener!!.onTaskRefresh(showMoreFlag)
        } else if (bean.type == TaskEventBean.CREATOR.getTypeRefresh()) {
            updateTaskIndicator()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(openGroupChatBean: OpenGroupChatBean) {
        if (actionListener != null) actionListener!!.onOpenGroupChat(openGroupChatBean.groupId.toString())
    }

    fun notifyRecord(show: Boolean) {
        if (bottomListener != null) bottomListener!!.onRecord(show)
    }

    fun notifyCancel() {
        bottomListener?.onTaskRefresh(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(box: TreasureBoxBean) {
        if (bottomView != null) {
            bottomView!!.refreshTreasureBox()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(refresh: RefreshShareTreasureBoxDot) {
        if (bottomView != null) {
            bottomView!!.refreshTreasureBoxVisibility()
        }
    }

    // ---- the names the room's classes call these by ----

    fun setPlayBottomListener(e: IPlayBottomListener?) = setBottomListener(e)

    fun setAuthorInfo(authorId: String?, liveId: String?) = setIds(authorId, liveId)

    fun setAnchor(authorId: String?, liveId: String?) = setIds(authorId, liveId)

    fun setRoomId(id: String) = setReleateId(id)

    fun updatePkBuffState(isPK: Boolean, showBuff: Boolean) = updateAll(isPK, showBuff)

    fun updatePkState(isPK: Boolean, showBuff: Boolean) = updateAll(isPK, showBuff)

    fun updateBottomState(isPK: Boolean, showBuff: Boolean) = updateAll(isPK, showBuff)

    fun multiPkShowing(): AtomicBoolean = getMultiPkFlag()

    fun pkShowing(): AtomicBoolean = getSingleFlag()

    fun setMultiPkStatus(multiPk: Boolean) = setMultiPk(multiPk)

    fun setPkStatus(pk: Boolean) = setSingleLiveFlag(pk)

    fun setVisible(visible: Boolean) = setBottomVisible(visible)

    fun setBottomBarVisible(visible: Boolean) = setBottomVisible(visible)

    fun setActionsVisible(visible: Boolean) = setBottomVisible(visible)

    fun setShowing(visible: Boolean) = setBottomVisible(visible)

    fun setBuffPrice(price: String) = setBuffText(price)

    fun dismissMoreDialog() = dismissWatchMore()

    fun setRecording(recording: Boolean) = notifyRecord(recording)

    fun setMessageDot(show: Boolean) = showMsgIndicator(show)

    fun setMessageRedDot(show: Boolean) = showMsgIndicator(show)

    fun showUnreadDot(show: Boolean) = showMsgIndicator(show)

    fun setShopButtonVisible(visible: Boolean) = setShoppingSupport(visible)

    fun showShopButton(visible: Boolean) = setShoppingSupport(visible)

    fun setEnabled(enabled: Boolean) = setAvailable(enabled)

    fun setEnabledState(enabled: Boolean) = setAvailable(enabled)

    fun setActive(active: Boolean) = setAvailable(active)

    fun setBottomEnabled(enabled: Boolean) = setAvailable(enabled)

    /** A party room's managers get the room's controls in the more menu and its settings (pd). */
    fun setManagerEnabled(manager: Boolean) {
        setShowControl(manager)
        setProomAction(proomAction)
    }

    fun showProomActions(buffVisible: Boolean, refresh: Boolean) = setShowProomSetting(true)

    fun hideProomActions(buffVisible: Boolean, refresh: Boolean) = setShowProomSetting(false)

    fun setRedDotVisible(visible: Boolean) = setBadgeVisible(visible)

    fun setScreenCleared(clear: Boolean) = notifyInput(clear)

    fun onScreenCleared(clear: Boolean) = notifyInput(clear)

    /** The game room's gift button shows its gift list's half. */
    fun updateGiftButton(half: GiftHalfBean) = setGiftHalf(half)

    /** Voice messages wait while the bar's audio (a live in audio mode) plays. */
    fun isAudioBusy(): Boolean = audioMode

    fun refreshGift() = updateGiftButtonState()

    /** The room's unread messages (1012): the bar's unread-message indicator. */
    fun refreshButtons(unread: Boolean) = showMsgIndicator(unread)

    fun updateBuffState(isPK: Boolean, showBuff: Boolean) = updateAll(isPK, showBuff)

    fun setPkState(isPK: Boolean, showBuff: Boolean) = updateAll(isPK, showBuff)

    private var giftPanelContainer: View? = null
    private var giftPanelShown = false

    /** The room's gift panel, which the bar opens and closes. */
    fun setGiftPanelContainer(container: View?) {
        giftPanelContainer = container
    }

    fun setGiftPanelShown(shown: Boolean) {
        giftPanelShown = shown
        bottomListener?.onGiftPanelChanged(shown)
    }

    /** The gift panel or the more menu covers the room. */
    fun isPanelShowing(): Boolean = giftPanelShown || isWatchMoreShowing

    fun dismissPanels() {
        if (giftPanelShown) {
            giftPanelContainer?.visibility = View.GONE
            setGiftPanelShown(false)
        }
        dismissWatchMore()
    }

    fun onPanelsHidden(hidden: Boolean) = setBottomVisible(!hidden)

    /** The more button's counts (tasks, knight cards) load as the bar comes up. */
    fun initInteractButton() = loadAwardData(false)

    fun onInputShown() {
        bottomListener?.onInputShow()
    }

    fun onChatOpened() = onInputShown()

    fun setPromptVisible(visible: Boolean) = setNoticeFlag(visible)

    fun setChatHintShown(shown: Boolean) = setNoticeFlag(shown)

    /** A big gift waits: the gift button plays its animation. */
    fun showNewTips(hasBigGift: Boolean) {
        bottomView?.showGiftAnimation(hasBigGift)
    }

    fun setFlyCardRedDot(show: Boolean) = setBadgeVisible(show)

    // ---- the room's states the bar follows ----
    private var hasPhotoAlbum = false
    private var followEnable = true
    private var hasReport = true

    fun setBuffVisible(isPK: Boolean, showBuff: Boolean) = updateAll(isPK, showBuff)

    fun setHasPhotoAlbum(has: Boolean) {
        hasPhotoAlbum = has
    }

    fun setFollowEnable(enable: Boolean) {
        followEnable = enable
    }

    fun setHasReport(has: Boolean) {
        hasReport = has
    }

    /** The danmaku button shows whether flying comments are on. */
    fun setDanmakuShown(shown: Boolean) {
        bottomView?.bulletButton?.isSelected = shown
    }

    /** The input entries (the two views onClick sends to onInputClick) take taps only while sending is allowed. */
    fun setSendEnabled(enabled: Boolean) {
        bottomView?.findViewById<View>(R.id.mm)?.isEnabled = enabled
        bottomView?.findViewById<View>(R.id.mo)?.isEnabled = enabled
    }

    /** In landscape the bar carries the room's title line. */
    fun setLandscape(landscape: Boolean) {
        bottomView?.getTitleText()?.visibility = if (landscape) View.VISIBLE else View.GONE
    }
}
