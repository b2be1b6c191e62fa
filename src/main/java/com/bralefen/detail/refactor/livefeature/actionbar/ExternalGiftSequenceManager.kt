/*
 * Drives an external gift sequence control in a live room. It fetches sequence state from the
 * server, accepts the same state pushed through multi-sync data, and sends gifts or asks for extra
 * free uses through secured POST requests. Beans from all three paths are passed to
 * handleSequenceBean. That method drops a bean if its feed differs from the one stored by
 * setFeedId or if its version is not newer than the last one applied. Otherwise it updates the
 * bound view and callback. One AtomicBoolean per request kind makes a new call of that kind return
 * early while the flag is set; the listener or reset clears it.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.engine.utils.JSONUtils
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceTaskBean
import com.bralefen.detail.refactor.livefeature.actionbar.dialog.ExternalGiftSequenceConfirmDialog
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.dialog.builder.TipDialogBuilder
import com.bralefen.env.AppEnvLite
import com.bralefen.lite.R
import com.bralefen.live.PopupExternalGiftSequenceTips
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.network.Request.SecurityPostModelRequest
import com.bralefen.payment.PaymentDialogActivity
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.lidroid.xutils.BaseBean
import com.prinono.zego.MultiSyncData
import com.prinono.zego.NobleInvisibleHelper
import com.prinono.zego.PlayBottomView
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class ExternalGiftSequenceManager : IExternalGiftSequenceManager {
    /**
     * Kept only so reset can cancel a fetch that is still in flight.
     */
    private var sequenceTask: HttpTask? = null
    /**
     * Becomes true once any applied bean is marked as a free gift, and only reset turns it back to
     * false.
     */
    var freeGiftSent: Boolean = false
        private set

    private var sendTask: HttpTask? = null

    private var addFreeNumTask: HttpTask? = null

    /**
     * Held so dismissConfirmDialog can close the dialog opened by confirmAndSendGift.
     */
    private var confirmDialog: ExternalGiftSequenceConfirmDialog? = null

    companion object {
        fun create(): ExternalGiftSequenceManager {
            return ExternalGiftSequenceManager()
        }

        /**
         * Built once, when the companion is first used, from whatever HttpConstant.liveHost holds
         * at that moment.
         */
        private val sequenceUrl = "https://" + HttpConstant.liveHost + "/j/OutlayGift/getSequence"
        private val sendUrl = "https://" + HttpConstant.liveHost + "/j/OutlayGift/send"
        private val addFreeNumUrl = "https://" + HttpConstant.liveHost + "/j/OutlayGift/addFreeNum"
    }

    /**
     * Created on the main thread by addGift, shown by attachView and dismissed by release.
     */
    private var tipsPopup: PopupExternalGiftSequenceTips? = null
    private var callback: ExternalGiftSequenceCallback? = null
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    private var view: IExternalGiftSequenceView? = null
    /**
     * Beans whose feedId differs from this value are ignored, so it must be set before data for a
     * feed arrives.
     */
    private var feedId: String? = ""
    private var author: String? = ""
    private val sequenceRunning: AtomicBoolean = AtomicBoolean(false)
    private val sendRunning: AtomicBoolean = AtomicBoolean(false)
    /**
     * -1 means no bean has been applied yet, so the next one is accepted whatever its version.
     */
    private var lastVersionValue: Long = -1L
    /**
     * Compared against pushed beans only; a push carrying the same config id as the stored one is
     * not shown again.
     */
    private var lastConfigId: Long = -1L
    private val addFreeNumRunning: AtomicBoolean = AtomicBoolean(false)

    /**
     * checkConfigId is true only for pushed data. resetView is true for pushed and fetched data
     * but false for the reply to a send.
     */
    private fun handleSequenceBean(
        bean: ExternalGiftSequenceBean?,
        checkConfigId: Boolean,
        resetView: Boolean
    ) {
        val feedId = bean?.feedId ?: ""
        // A bean for another feed returns here, before any stored version or config id is touched.
        if (!TextUtils.equals(feedId, this.feedId)) {
            return
        }
        // Data whose version is not newer than the last one is ignored
        val versionValue = bean?.versionValue ?: -1L
        val preVersionValue = this.lastVersionValue
        // The stored version is replaced only after this check, so a dropped bean leaves it as it
        // was. With -1 stored, any bean passes; with 5 stored, 5 or 4 is dropped and 6 is applied.
        if (preVersionValue != -1L && versionValue <= preVersionValue) {
            return
        }
        this.lastVersionValue = versionValue
        // The version has already been stored at this point. For example, with config 7 stored, a
        // push with config 7 and a newer version still advances lastVersionValue but returns here
        // without updating the view. A push with config 8 goes on to update it.
        if (checkConfigId) {
            val configId = bean?.configId ?: -1L
            val preConfigId = lastConfigId
            val isNewConfig = preConfigId == -1L || preConfigId != configId
            this.lastConfigId = configId
            if (!isNewConfig) return
        } else {
            // The config id is recorded even when unchecked, so the next push compares against the
            // latest fetched or sent state.
            this.lastConfigId = bean?.configId ?: -1L
        }
        if (resetView) {
            this.view?.resetState()
        }
        val taskInfo = bean?.taskInfo
        // Cool-down starts only when a cool time is set and no uses remain. For example, coolTime
        // 30 with usableNum 0 starts it, while usableNum 1 does not. Without taskInfo nothing
        // starts.
        if (taskInfo != null && taskInfo.coolTime > 0 && taskInfo.usableNum <= 0) {
            this.view?.startCoolDown(bean)
        }
        if (!TextUtils.isEmpty(bean?.toast)) {
            val context = AppEnvLite.getContext()
            ToastUtils.showToast(context, bean?.toast)
        }
        // Only ever sets the flag; a bean that is not a free gift leaves an earlier true
        // unchanged.
        if (bean?.isFreeGift == true) {
            this.freeGiftSent = true
        }
        // The callback is told before the view is updated with the same bean.
        this.callback?.showSequence(bean)
        this.view?.update(bean)
    }

    /**
     * Fills taskInfo from the bean's ext JSON. Callers run this before handleSequenceBean, because
     * the cool-down check and the send paths read taskInfo.
     */
    private fun parseTaskInfo(bean: ExternalGiftSequenceBean?) {
        if (bean == null) {
            return
        }
        bean.taskInfo = JSONUtils.fromJson(
            ExternalGiftSequenceTaskBean::class.java,
            bean.ext
        )
    }

    /**
     * Reads the "outlayGift" entry of a sync push and returns early if there is none or it does
     * not match the given feed.
     */
    fun onMultiSyncData(multiSyncData: MultiSyncData?, feedId: String?) {
        val value = multiSyncData?.getValue("outlayGift")
            ?: return
        if (!value.matches(feedId)) {
            return
        }
        val bean = value.toBean(((ExternalGiftSequenceBean::class.java)))
        bean?.let {
            parseTaskInfo(bean)
            // Stamping the feed id onto the bean lets the feed check in handleSequenceBean pass
            // when this feedId equals the stored one.
            bean.feedId = feedId
            this.handleSequenceBean(bean, true, true)
        }
    }

    /**
     * A null view returns early, leaving any earlier callback and view bound.
     */
    fun bindView(playBottomView: PlayBottomView?, callback: ExternalGiftSequenceCallback?) {
        if (playBottomView == null) {
            return
        }
        this.callback = callback
        view = playBottomView.sequenceView
        view?.setManager(this)
    }

    /**
     * Cancels all three requests and clears their flags so the next call of each kind is not
     * blocked. Resets version and config to -1 so the first bean for the next feed is accepted.
     */
    fun reset() {
        this.view?.clear()
        this.feedId = ""
        this.author = ""
        this.sendTask?.cancel()
        this.sendRunning.set(false)
        this.sequenceTask?.cancel()
        this.sequenceRunning.set(false)
        this.addFreeNumTask?.cancel()
        this.addFreeNumRunning.set(false)
        this.lastVersionValue = -1L
        this.lastConfigId = -1L
        this.tipsPopup = null
        this.confirmDialog = null
        this.freeGiftSent = false
    }

    fun setAuthor(author: String?) {
        this.author = author
    }

    fun setFeedId(feedId: String?) {
        this.feedId = feedId
    }

    fun getCallback(): ExternalGiftSequenceCallback? {
        return callback
    }

    fun getView(): IExternalGiftSequenceView? {
        return view
    }

    /**
     * Dismisses only the tips popup; requests, view and dialog are left as they are.
     */
    override fun release() {
        tipsPopup?.dismiss()
    }

    /**
     * Reports false when no callback is bound.
     */
    override fun isRunning(): Boolean {
        return (callback?.isSequenceShowing() == true)
    }

    /**
     * The null check runs on the calling thread while showing is posted to the main thread. So a
     * call made before addGift's posted work has run shows nothing.
     */
    override fun attachView(view: ExternalGiftSequenceView?) {
        if (tipsPopup == null) return
        mainHandler.post {
            tipsPopup?.show(view)
        }
    }

    /**
     * The popup is created later on the main thread, so tipsPopup stays unchanged until that
     * posted work runs.
     */
    override fun addGift(feedId: String?) {
        mainHandler.post {
            val popupView = callback?.createSequenceTips(feedId)
            tipsPopup = popupView
        }
    }

    /**
     * Despite its name, this posts the addFreeNum request for the given task, and returns early
     * while one is already pending.
     */
    override fun setDismissDelay(taskId: Long) {
        if (addFreeNumRunning.get()) {
            return
        }
        val listener: ModelRequestListener<BaseBean?> = object : ModelRequestListener<BaseBean?> {
            override fun onAsyncResponse(configBean: BaseBean?) {
            }

            override fun onFailure(
                e: HttpError?,
                errno: Int,
                error: String?,
                configBean: BaseBean?
            ) {
                addFreeNumRunning.set(false)
            }

            override fun onResponse(configBean: BaseBean?) {
                addFreeNumRunning.set(false)
                if (configBean == null) {
                    // A null reply is handled as a failure with errno -1.
                    onFailure(null, -1, "", null)
                    return
                }
                // The reply's data must equal the current feedId, so a reply that arrives after
                // the feed changed does not notify the view.
                if (TextUtils.equals(configBean.data, feedId)) {
                    view?.onFreeNumAdded()
                }
            }
        }
        val map = HashMap<String, String>()
        map["f"] = "android_new"
        val url = HttpUtils.buildUrl(addFreeNumUrl, map)
        val request = SecurityPostModelRequest(url, listener)
        request.addSecurityPostParameter("author", author)
        request.addSecurityPostParameter("taskId", taskId)
        request.addSecurityPostParameter("feedId", feedId)
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())

        addFreeNumTask = HttpClient.execute(request)
        // The flag is raised only after the request has been handed to HttpClient.
        addFreeNumRunning.set(true)
    }

    /**
     * Checks that no send is pending, that a bean with taskInfo exists and that the activity is
     * alive. Then it records the tap and, unless cooling, opens the invisibility dialog whose
     * confirm or continue leads to confirmAndSendGift.
     */
    fun trySendGift(
        activity: Activity?,
        author: String?,
        platform: Int,
        feedId: String?,
        publicRoomId: String?
    ) {
        if (sendRunning.get()) {
            return
        }
        val bean = view?.getSequenceBean() ?: return
        if (bean.taskInfo == null) {
            return
        }
        if (activity == null || activity.isFinishing) {
            return
        }
        // Tracking comes before the cooling check, so a tap during cool-down is still recorded,
        // with status "cooling".
        trackOuterGiftShown(bean, view?.isCooling() == true)
        if (view?.isCooling() == true) {
            return
        }
        NobleInvisibleHelper.getInstance().showInvisibleDialog(activity, object : NobleInvisibleHelper.InvisibleDialogCallBack {
            override fun onCancel() {

            }

            // Confirm also asks the callback to reset the sequence; continue sends without that
            // reset.
            override fun onConfirm() {
                confirmAndSendGift(activity, author, platform, feedId, publicRoomId)
                callback?.resetSequence()
            }

            override fun onContinue() {
                confirmAndSendGift(activity, author, platform, feedId, publicRoomId)
            }

        })
    }

    /**
     * Repeats the checks because the dialog answer may come after the bean, activity or cool-down
     * state has changed.
     */
    private fun confirmAndSendGift(
        activity: Activity?,
        author: String?,
        platform: Int,
        feedId: String?,
        publicRoomId: String?
    ) {
        val bean = view?.getSequenceBean() ?: return
        if (bean.taskInfo == null) {
            return
        }
        if (activity == null || activity.isFinishing) {
            return
        }
        if (view?.isCooling() == true) {
            return
        }
        // With confirm content to show, the dialog supplies the type that is sent as
        // showConfirmContent; otherwise 0 is sent.
        if (bean.confirmContent != null && bean.showContent()) {
            confirmDialog = ExternalGiftSequenceConfirmDialog(activity)
            confirmDialog?.setData(bean)
            confirmDialog?.setClickListener(object : ExternalGiftSequenceConfirmDialog.GiftSequenceDialogClickListener {
                override fun cancel() {
                    trackDialogAction(bean, -1)
                }

                override fun onConfirm(type: Int) {
                    sendGift(activity, bean, author, platform, feedId, publicRoomId, type)
                    trackDialogAction(bean, type)
                }
            })
            confirmDialog?.show()
        } else {
            sendGift(activity, bean, author, platform, feedId, publicRoomId, 0)
        }
    }

    /**
     * Type -1 means the dialog was cancelled; 1 and 2 are the two confirm choices. A group card is
     * checked before other gifts, and anything else is logged as "unknown".
     */
    private fun trackDialogAction(bean: ExternalGiftSequenceBean, type: Int) {
        val event = if (bean.isGroupCard) {
            when (type) {
                -1 -> "LovecardDialog_Cancel"
                1 -> "LovecardDialog_NolongerRemind"
                2 -> "LovecardDialog_EveryTimeRemind"
                else -> "unknown"
            }
        } else if (bean.isOtherGift) {
            when (type) {
                -1 -> "OtherGiftDialog_Cancel"
                1 -> "OtherGiftDialog_NolongerRemind"
                2 -> "OtherGiftDialog_EveryTimeRemind"
                else -> "unknown"
            }
        } else "unknown"
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), event)
    }

    /**
     * isSending is the cooling state, so true is logged as "cooling". The gift type is chosen in
     * order: free gift, then group card, then other gift.
     */
    private fun trackOuterGiftShown(bean: ExternalGiftSequenceBean, isSending: Boolean) {
        val param = HashMap<String, String>()
        val giftType = when {
            bean.isFreeGift -> "freegift"
            bean.isGroupCard -> "lovecard"
            bean.isOtherGift -> "othergift"
            else -> "unknown"
        }
        param["gifttype"] = giftType
        param["freegiftstatus"] = if (isSending) "cooling" else "transmissible"
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivingPage_OuterGift", param)
    }

    fun pauseView() {
        view?.pause()
    }

    fun dismissConfirmDialog() {
        Utils.dismissSafely(confirmDialog)
    }

    private fun sendGift(
        activity: Activity?,
        bean: ExternalGiftSequenceBean,
        author: String?,
        platform: Int,
        feedId: String?,
        publicRoomId: String?,
        type: Int
    ) {
        // Guarded again because a confirm dialog answered late could otherwise start a second
        // send.
        if (sendRunning.get()) {
            return
        }
        val listener: ModelRequestListener<ExternalGiftSequenceBean?> =
            object : ModelRequestListener<ExternalGiftSequenceBean?> {
                override fun onAsyncResponse(configBean: ExternalGiftSequenceBean?) {
                }

                override fun onFailure(
                    e: HttpError?,
                    errno: Int,
                    error: String?,
                    configBean: ExternalGiftSequenceBean?
                ) {
                    sendRunning.set(false)
                    // 2202: balance is not enough
                    if (errno == 2202) {
                        showNoEnoughBalanceDialog(activity)
                    } else {
                        // An empty server message falls back to the generic send-failed string.
                        var str = error
                        if (TextUtils.isEmpty(error)) {
                            str = StringUtils.getString(R.string.send_gift_failed)
                        }
                        ToastUtils.showToast(AppEnvLite.getContext(), str)
                    }
                }

                override fun onResponse(configBean: ExternalGiftSequenceBean?) {
                    sendRunning.set(false)
                    if (configBean == null) {
                        onFailure(null, -1, "", null)
                        return
                    }
                    parseTaskInfo(configBean)
                    // The reply goes through the feed and version checks but not the config check,
                    // and the view is updated without a reset.
                    handleSequenceBean(configBean, false, false)
                }
            }
        // Config, task and version are taken from the bean read before the dialog, not from any
        // later state.
        val configId = bean.configId
        val taskId = bean.taskId
        val version = bean.version
        val map = HashMap<String, String>()
        map["f"] = "android_new"
        val url = HttpUtils.buildUrl(sendUrl, map)
        val request = SecurityPostModelRequest(url, listener)
        request.addSecurityPostParameter("author", author)
        request.addSecurityPostParameter("uid", UserUtilsLite.getUserId())
        request.addSecurityPostParameter("configId", configId)
        request.addSecurityPostParameter("taskId", taskId)
        request.addSecurityPostParameter("platform", platform)
        request.addSecurityPostParameter("showConfirmContent", type)
        request.addSecurityPostParameter("feedId", feedId)
        request.addSecurityPostParameter("publicRoomId", publicRoomId)
        request.addSecurityPostParameter("version", version)
        // User id, author and the current time in milliseconds are concatenated, so two sends by
        // the same user to the same author in different milliseconds get different values.
        request.addSecurityPostParameter(
            "dcsn",
            UserUtilsLite.getUserId() + author + System.currentTimeMillis()
        )
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())
        sendTask = HttpClient.execute(request)
        sendRunning.set(true)
    }

    /**
     * Does nothing when the activity is gone. In the dialog, only the confirm button acts, opening
     * the payment screen.
     */
    private fun showNoEnoughBalanceDialog(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            val listener = object : CustomDialogNew.DismissListener {
                override fun onCLickOk() {
                    PaymentDialogActivity.start(activity)
                }

                override fun Trigger(o: Any?) {

                }

                override fun onClickCancel() {

                }
            }
            val builder = TipDialogBuilder.create(activity)
            builder.setTitle(StringUtils.getString(R.string.balance_not_enough_title))
            builder.setContent(StringUtils.getString(R.string.balance_not_enough_content))
            builder.setConfirmText(StringUtils.getString(R.string.go_recharge))
            builder.setDismissListener(listener)
            builder.build().show()
        }
    }

    /**
     * The given author and feedId go into the request, but the reply is still matched against the
     * stored feedId.
     */
    fun requestSequence(author: String?, feedId: String?) {
        if (sequenceRunning.get()) {
            return
        }
        val listener: ModelRequestListener<ExternalGiftSequenceBean?> =
            object : ModelRequestListener<ExternalGiftSequenceBean?> {
                override fun onAsyncResponse(configBean: ExternalGiftSequenceBean?) {
                }

                override fun onFailure(
                    e: HttpError?,
                    errno: Int,
                    error: String?,
                    configBean: ExternalGiftSequenceBean?
                ) {
                    sequenceRunning.set(false)
                }

                override fun onResponse(configBean: ExternalGiftSequenceBean?) {
                    sequenceRunning.set(false)
                    if (configBean == null) {
                        onFailure(null, -1, "", null)
                        return
                    }
                    parseTaskInfo(configBean)
                    // A fetched bean resets the view but skips the config check, so it is shown
                    // even when its config id is unchanged.
                    handleSequenceBean(configBean, false, true)
                }

            }
        val map = HashMap<String, String>()
        map["f"] = "android_new"
        val url = HttpUtils.buildUrl(sequenceUrl, map)
        val request = SecurityPostModelRequest(url, listener)
        request.addSecurityPostParameter("author", author)
        request.addSecurityPostParameter("feedId", feedId)
        request.addSecurityPostParameter("token", UserUtilsLite.getToken())
        sequenceTask = HttpClient.execute(request)
        sequenceRunning.set(true)
    }
}
