/*
 * Handles party-room orders: incoming order pushes appear as a non-cancelable web dialog,
 * confirming an order leaves whatever live, watch link or room link is active before jumping to
 * the ordered live room, and accept or reject requests go out through ProomNetUtils. The manager
 * keeps no link state of its own. Three weakly held collaborators, registered through the setters,
 * answer isRoomLinked and isLinking and perform onRoomLinkEnded, exitLink and
 * onHardLiveOrderEvent. Each of these calls falls back to false or to doing nothing once its
 * collaborator is unset or collected, so they must be registered before an order is confirmed for
 * teardown to happen.
 */
package com.bralefen.detail.refactor.livefeature.proom.manager

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bralefen.base.BaseApplication
import com.bralefen.cover.CoverActivity
import com.bralefen.detail.WatchesListActivity
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils
import com.bralefen.detail.refactor.livefeature.proom.activity.PartyRoomOrderReceiveActivity
import com.bralefen.detail.refactor.livefeature.proom.bean.PartyRoomAcceptOrderResultBean
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomOrderConfirmDialog
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.dialog.builder.TipDialogBuilder
import com.bralefen.env.AppEnvLite
import com.bralefen.lite.R
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.proom.ProomStateGetter
import com.bralefen.push.PushPartyRoomOrderBean
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

/**
 * 派对房订单管理类
 */
class PartyRoomOrderManager private constructor() : WatchesLinkStatusGetter, PRoomLinkStatusGetter,
    HardLivePartyRoomOrderListener {

    /**
     * 派对房点击接单请求
     */
    private fun doAcceptPartyRoomOrderRequest(orderId: String, roomId: String, accept: Int) {
        // Only failures reach the user, as a toast with the server message, or a fallback string
        // resource when that message is null or empty; both success callbacks do nothing.
        val requestListener = object : ModelRequestListener<PartyRoomAcceptOrderResultBean> {

            override fun onFailure(
                request: HttpError?,
                er: Int,
                error: String?,
                bean: PartyRoomAcceptOrderResultBean?
            ) {
                ToastUtils.showToast(
                    AppEnvLite.getContext(),
                    if (TextUtils.isEmpty(error)) StringUtils.getString(R.string.bew) else error
                )
            }

            override fun onAsyncResponse(response: PartyRoomAcceptOrderResultBean?) {
            }

            override fun onResponse(response: PartyRoomAcceptOrderResultBean?) {
            }
        }
        // 仅当accept为1且当前派对房已连线时传1，否则传0
        val linked =
            if (accept == 1 && isRoomLinked()) 1 else 0
        // The linked flag is derived here: accept 1 while the room getter reports a link sends 1;
        // accept 1 with no live getter sends 0, because isRoomLinked falls back to false; any
        // other accept value sends 0.
        ProomNetUtils.acceptPartyRoomOrder(orderId, roomId, linked, accept, requestListener)
    }

    /**
     * 展示确认退出当前直播间和PK并进入当前派对房的弹窗
     */
    private fun showConfirmDialog(
        context: Activity,
        liveId: String,
        orderId: String,
        roomId: String
    ) {
        // Both buttons finish the host activity, so the order screen closes whichever one is
        // chosen.
        val dismissListener = object : CustomDialogNew.DismissListener {
            override fun Trigger(s: Any?) {
            }

            override fun onCLickOk() {
                context.finish()
                // Passing accept 0 means the linked flag sent on this path is always 0.
                doAcceptPartyRoomOrderRequest(
                    orderId,
                    roomId,
                    0
                )
                // 接单的时候，都退出关联的正在pk的直播间和观看连线房间
                if (isRoomLinked()) {
                    // Teardown is exclusive: a room link is ended even if a watch link or live is
                    // also active, and exitLink or the hard-live listener runs only when the
                    // earlier checks are false.
                    onRoomLinkEnded()
                } else if (isLinking()) {
                    exitLink()
                } else if (AppEnvLite.isLiving()) {
                    onHardLiveOrderEvent()
                }

                // The jump is posted to the main looper so it runs after this click callback
                // returns, once finish, the request and the teardown above have been issued.
                mainHandler.post {
                    ActivityJumpUtils.gotoPublicLivingRoom(AppEnvLite.getContext(), liveId, -1)
                }
            }

            // Cancel only closes the host activity; no reject request is sent from here.
            override fun onClickCancel() {
                context.finish()
            }
        }
        // The dialog is built on the passed activity, which must still be showing; the title is
        // empty and the content and confirm text come from string resources.
        TipDialogBuilder.newBuilder(context).apply {
            setTitle("")
            setContent(StringUtils.getString(R.string.bi2))
            setConfirmText(StringUtils.getString(R.string.c_m))
            setDismissListener(dismissListener)
        }
            .build().show()
    }

    /**
     * Forwards to the registered hard-live listener only while it is still alive. The manager
     * implements this interface itself so that showConfirmDialog can call it directly.
     */
    override fun onHardLiveOrderEvent() {
        if (hardLiveListener?.get() != null) {
            hardLiveListener?.get()?.onHardLiveOrderEvent()
        }
    }

    /**
     * 派对房点击连线订单
     */
    fun confirmPartyRoomOrder(activity: Activity, argsObj: JSONObject) {
        // Missing keys read as empty strings, and a missing guest_status reads as 0, which takes
        // the first toast branch.
        val orderId = argsObj.optString("orderId")
        val roomId = argsObj.optString("roomId")
        val liveId = argsObj.optString("liveId")
        val guestStatus = argsObj.optInt("guest_status")
        // guest_status 0 and 2 each show a toast and stop; any other value goes on to accept the
        // order.
        if (guestStatus == 0) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.big))
        } else if (guestStatus == 2) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bik))
        } else {
            // 在硬件派对房内或watches连线中
            if (AppEnvLite.isLiving() || isLinking()) {
                //显示确认dialog
                showConfirmDialog(activity, liveId, orderId, roomId)
            } else if (TextUtils.equals(roomId, ProomStateGetter.getInstance().getRoomId())) {
                // 相同的房间直接进
                // 先显示watches 列表页，然后进入
                // 如果存在连线不必重新加入连麦
                WatchesListActivity.startWatchesActivity(activity)
                // The link is requested only when no room link exists; the 100 ms delay lets the
                // watches list start before the getter is asked to link roomId.
                if (!isRoomLinked()) {
                    mainHandler.postDelayed({
                        onRoomLinkStatus(roomId)
                    }, 100)
                }
                // The order screen closes and accept is sent with 1, so linked is 1 only if the
                // room was linked when the request is built.
                activity.finish()
                //接单同时，接单消息反向接单消息
                doAcceptPartyRoomOrderRequest(
                    orderId,
                    roomId,
                    1
                )
            } else if (isRoomLinked()) {
                //显示确认dialog
                showConfirmDialog(activity, liveId, orderId, roomId)
            } else {
                // 如果左侧是可以退直播的
                if (ProomStateGetter.getInstance().isInProom()) {
                    // 退当前的pk
                    onRoomLinkEnded()
                    // The room link is ended first and the jump is then posted, so the exit is
                    // issued ahead of entering the new live room.
                    mainHandler.post {
                        ActivityJumpUtils.gotoPublicLivingRoom(
                            AppEnvLite.getContext(),
                            liveId,
                            -1
                        )
                    }
                } else {
                    // Outside a party room the jump is immediate; in both branches the activity
                    // then finishes and accept is sent with 0.
                    ActivityJumpUtils.gotoPublicLivingRoom(AppEnvLite.getContext(), liveId, -1)
                }
                activity.finish()
                //接单同时，接单消息反向接单消息
                doAcceptPartyRoomOrderRequest(
                    orderId,
                    roomId,
                    0
                )
            }
        }
    }

    /**
     * 接收到派对房派单
     */
    fun onReceivePartyRoomOrder(bean: PushPartyRoomOrderBean) {
        // The push time is overwritten with the current epoch seconds, so endTime is compared in
        // seconds. For example, a current time of 1000 with endTime 999 drops the order, while
        // endTime 1000 keeps it.
        bean.mTime = System.currentTimeMillis() / 1000
        if (bean.mTime > bean.endTime) {
            return
        }
        //app在后台则不显示
        if (BaseApplication.getInstance().isBackground) {
            // A push that arrives while the app is in the background is dropped, not queued.
            return
        }

        //CoverActivity不在顶层则直接展示webView弹窗，否则延迟展示
        val topActivityName = Utils.getTopActivityName(BaseApplication.getContext())
        // The top activity is compared by class name; when CoverActivity is on top, the same
        // dialog is shown after a delay instead of at once.
        if (!TextUtils.equals(topActivityName, CoverActivity::class.java.name)) {
            // Setting it non-cancelable stops the back key and outside touches from dismissing it;
            // bean.url is passed unchanged.
            JumpUtils.H5Dialog.create(bean.url).run {
                setCancelable(false)
                show()
            }
            return
        }

        // The delay is 3 * 1000L, which is 3000 ms, on the shared main handler.
        mainHandler.postDelayed({
            JumpUtils.H5Dialog.create(bean.url).run {
                setCancelable(false)
                show()
            }
        }, 3 * 1000L)
    }


    /**
     * 派对房伪直播间拒绝接单
     * @param argsObj
     */
    fun rejectPartyRoomOrder(argsObj: JSONObject) {
        //联网请求，下发拒绝信息
        val orderId = argsObj.optString("orderId")
        // Uses the same failure toast as accept; success does nothing.
        val roomId = argsObj.optString("roomId")
        val requestListener =
            object : ModelRequestListener<PartyRoomAcceptOrderResultBean> {
                override fun onFailure(
                    request: HttpError?,
                    er: Int,
                    error: String?,
                    bean: PartyRoomAcceptOrderResultBean?
                ) {
                    ToastUtils.showToast(
                        AppEnvLite.getContext(),
                        if (TextUtils.isEmpty(error)) StringUtils.getString(R.string.bew) else error
                    )
                }

                override fun onAsyncResponse(response: PartyRoomAcceptOrderResultBean?) {
                }

                override fun onResponse(response: PartyRoomAcceptOrderResultBean?) {
                }
            }
        // Reject only sends orderId and roomId, with no link check, teardown or navigation.
        ProomNetUtils.rejectPartyRoomOrder(orderId, roomId, requestListener)
    }

    /**
     * 派对房连线状态获取者，提供当前派对房连线，房间连线等
     */
    private var pRoomLinkStatusGetter: WeakReference<PRoomLinkStatusGetter>? = null

    /**
     * Null clears the reference; otherwise the getter is held weakly, so it must be kept alive
     * elsewhere and registered again if it is recreated.
     */
    fun setPRoomLinkStatusGetter(getter: PRoomLinkStatusGetter?) {
        if (getter == null) {
            pRoomLinkStatusGetter = null
            return
        }

        pRoomLinkStatusGetter = WeakReference(getter)
    }

    /**
     * Returns null when no getter is registered or it has been collected, in which case
     * showRenewConfirmDialog does nothing.
     */
    override fun getActivity(): Activity? {
        return if (pRoomLinkStatusGetter?.get() != null) {
            pRoomLinkStatusGetter?.get()?.getActivity()
        } else {
            null
        }

    }

    /**
     * Forwards only while the room getter is alive; otherwise the link request is dropped.
     */
    override fun onRoomLinkStatus(roomId: String) {
        // 如果存在对应event则居然回调
        if (pRoomLinkStatusGetter?.get() != null) {
            pRoomLinkStatusGetter?.get()?.onRoomLinkStatus(roomId)
        }
    }

    /**
     * Forwards only while the room getter is alive; otherwise no link is ended.
     */
    override fun onRoomLinkEnded() {
        // 如果存在对应event则居然回调
        if (pRoomLinkStatusGetter?.get() != null) {
            pRoomLinkStatusGetter?.get()?.onRoomLinkEnded()
        }
    }

    /**
     * Returns false when no room getter is alive, so callers treat that case as not linked.
     */
    override fun isRoomLinked(): Boolean {

        return if (pRoomLinkStatusGetter?.get() != null) {
            pRoomLinkStatusGetter?.get()?.isRoomLinked() ?: false
        } else {
            false
        }
    }


    /**
     * watches连线状态获取者
     */
    private var watchesLinkStatusGetter: WeakReference<WatchesLinkStatusGetter>? = null

    /**
     * Same contract as the room getter setter: null clears it, and any other getter is held
     * weakly.
     */
    fun setWatchesLinkStatusGetter(getter: WatchesLinkStatusGetter?) {
        if (getter == null) {
            watchesLinkStatusGetter = null
            return
        }

        watchesLinkStatusGetter = WeakReference(getter)
    }

    /**
     * Forwards only while the watches getter is alive.
     */
    override fun exitLink() {
        if (watchesLinkStatusGetter?.get() != null) {
            watchesLinkStatusGetter?.get()?.exitLink()
        }
    }

    /**
     * Returns false when no watches getter is alive.
     */
    override fun isLinking(): Boolean {
        return if (watchesLinkStatusGetter?.get() != null) {
            watchesLinkStatusGetter?.get()?.isLinking() ?: false
        } else {
            false
        }
    }

    /**
     * 硬件派对房结束上一个直播间的监听器
     */
    private var hardLiveListener: WeakReference<HardLivePartyRoomOrderListener>? = null

    /**
     * Null clears the listener; any other listener is held weakly and must be kept alive by its
     * owner.
     */
    fun setHardLiveListener(listener: HardLivePartyRoomOrderListener?) {
        if (listener == null) {
            hardLiveListener = null
            return
        }

        hardLiveListener = WeakReference(listener)
    }

    /**
     * Needs an activity from the room getter and returns silently without one; missing keys become
     * empty strings and renew defaults to 0.
     */
    fun showRenewConfirmDialog(argsObj: JSONObject) {
        val activity = getActivity() ?: return
        val guestId = argsObj.optString("guestId")
        val liveId = argsObj.optString("liveId")
        val roomId = argsObj.optString("roomId")
        val renew = argsObj.optInt("renew")
        val orderId = argsObj.optString("orderId")
        PartyRoomOrderConfirmDialog.create(activity, guestId, liveId, roomId, renew, orderId).show()
    }

    /**
     * instance is created once, on first access, under a lock; mainHandler is created with the
     * companion, bound to the main looper, and used for every post in this class.
     */
    companion object {
        /**
         * 单例
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PartyRoomOrderManager() }
        val mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * A null context is ignored.
     */
    fun openReceiveActivity(context: Context?) {
        if (context == null) {
            return
        }
        PartyRoomOrderReceiveActivity.start(context)
    }
}
