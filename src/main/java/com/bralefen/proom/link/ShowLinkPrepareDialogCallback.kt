/*
 * Runs after a permission request made before linking with a peer, and decides whether to start
 * the link at once or to show a mode-picking preview dialog first. On success, a local check of
 * the link state may start the link directly. Otherwise a link-prepare request goes to the server,
 * and its response passes a chain of guards before the preview dialog is built. Each choice in
 * that dialog dismisses it and ends in either requestLink on the state manager or startLink on the
 * group. All state is read through the shared group, so every guard re-reads it rather than
 * relying on constructor values.
 */
package com.bralefen.proom.link

import android.text.TextUtils

import com.bralefen.base.BaseApplication
import com.bralefen.base.permission.PermissionManager
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomCameraPreviewDialog
import com.bralefen.lite.R
import com.bralefen.main.CameraPreviewCallback
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.proom.ProomStateUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video.utils.VideoUtil

class ShowLinkPrepareDialogCallback(
    private val group: ProomLinkGroup,
    private val peerId: String,
    private val isHost: Boolean,
    private val isGuest: Boolean,
    private val dismissOnFail: Boolean,
    private val isReconnect: Boolean,
    private val defaultMode: String,
    private val expectedId: String
) : PermissionManager.PermissionRequstCallBack {
    /**
     * The prepare dialog is closed only when dismissOnFail is set; otherwise a denied permission
     * leaves it as it is.
     */
    override fun onFail() {
        if (dismissOnFail) {
            group.prepareDialog()?.dismiss()
        }
    }

    override fun onSuccess() {
        if (group.activity() == null) {
            return
        }
        // A prepare dialog already on screen means nothing more is done, so a second dialog is
        // never stacked on it.
        if (group.prepareDialog()?.isShowing == true) {
            return
        }
        // A null data center or null peer state counts as not active. When neither the peer state
        // nor the group's link is active, the server check is skipped and the link starts with the
        // constructor's defaultMode.
        if ((group.dataCenter()?.getLinkState(peerId)?.let { ProomStateUtils.helper.isActive(it) } != true)
            && !group.isLinkActive()
        ) {
            group.startLink(isHost, isGuest, dismissOnFail, isReconnect, peerId, defaultMode)
            return
        }
        // Uses the room id and link id held by the state manager at call time; the outcome arrives
        // in the listener below.
        ProomNetUtils.requestLinkPrepare(
            group.stateManager().getRoomId(),
            group.stateManager().getLinkId(),
            object : ModelRequestListener<LinkPrepareBean> {
                // Left empty; all handling happens in onResponse.
                override fun onAsyncResponse(bean: LinkPrepareBean?) {
                }

                override fun onFailure(
                    error: HttpError?,
                    code: Int,
                    message: String?,
                    bean: LinkPrepareBean?
                ) {
                    // A null or empty server message falls back to a generic string resource, so
                    // the toast never shows blank text.
                    val msg = if (TextUtils.isEmpty(message)) {
                        StringUtils.getString(R.string.an7)
                    } else {
                        message
                    }
                    ToastUtils.showToast(BaseApplication.getContext(), msg)
                }

                override fun onResponse(bean: LinkPrepareBean?) {
                    // A null bean or a missing activity is routed into onFailure with code -1 and
                    // a null message, which produces the fallback toast.
                    if (bean == null || group.activity() == null) {
                        this.onFailure(null, -1, null, null)
                        return
                    }
                    // A server answer of applied bypasses the dialog and starts the link with the
                    // constructor's defaultMode.
                    if (bean.applied) {
                        group.startLink(
                            isHost,
                            isGuest,
                            dismissOnFail,
                            isReconnect,
                            peerId,
                            defaultMode
                        )
                        return
                    }
                    // Both conditions are needed: an active link that also has an accept pending
                    // or is applying stops here.
                    if (group.isLinkActive() && (group.isAcceptPending() || group.isApplying())) {
                        return
                    }
                    // An empty expectedId skips the room check. Otherwise the response is dropped
                    // if the current room id no longer matches, for example when the user changed
                    // rooms while the request was in flight.
                    if (!TextUtils.isEmpty(expectedId)) {
                        val currentId = group.stateManager().getRoomId()
                        if (!TextUtils.equals(currentId, expectedId)) {
                            return
                        }
                    }
                    if (group.released) {
                        return
                    }
                    // 模式选择
                    if (group.prepareDialog() != null) {
                        return
                    }
                    // With the preview config disabled, the response ends here and neither a
                    // dialog nor a link request follows.
                    if (!PartyRoomCameraPreviewDialog.config.isEnabled()) {
                        return
                    }
                    val dialog = group.createPreviewDialog(group.activity()!!)
                    // Whenever the dialog goes away, the controller is reset and the group's
                    // stored preview dialog reference is cleared.
                    dialog.setOnDismissListener { // 弹窗没了
                        group.controller().reset()
                        group.setPreviewDialog(null)
                    }
                    dialog.setPreviewCallback(object : CameraPreviewCallback {
                        override fun onModeChosen(mode: String) {
                            if (group.activity() == null) {
                                return
                            }
                            // Dismissal comes before the permission checks, so the dialog closes
                            // even when a later check drops the request.
                            dialog.dismiss()
                            if (PRoomPermission.isLinkAllowed(group.roomInfo())
                                && !PRoomPermission.isLinkRestricted(group.roomInfo())
                            ) {
                                // Without a link id nothing is requested.
                                if (TextUtils.isEmpty(group.stateManager().getLinkId())) {
                                    return
                                }
                                if (!group.canStartLink()) {
                                    return
                                }
                                // The in-call tip is shown only when no link is active yet; an
                                // existing link skips this check.
                                if (!group.isLinkActive() && VideoUtil.isInCall()) {
                                    VideoUtil.showInCallTip(group.activity())
                                    return
                                }
                                group.stateManager().requestLink(
                                    peerId = peerId,
                                    isHost = isHost,
                                    dismissOnFail = dismissOnFail,
                                    mode = mode
                                )
                            } else if (!PRoomPermission.isLinkRestricted(group.roomInfo())) {
                                // Reached when linking is not allowed but also not restricted. The
                                // link-id and canStartLink checks are skipped here, and only the
                                // in-call check applies.
                                if (!group.isLinkActive() && VideoUtil.isInCall()) {
                                    VideoUtil.showInCallTip(group.activity()!!)
                                    return
                                }
                                // The request goes out as non-host regardless of isHost, with
                                // defaultMode set to true.
                                group.stateManager().requestLink(
                                    peerId = peerId,
                                    isHost = false,
                                    dismissOnFail = dismissOnFail,
                                    mode = mode,
                                    defaultMode = true
                                )
                            } else {
                                // A restricted room falls back to startLink, but with the user's
                                // chosen mode in place of the constructor's defaultMode.
                                group.startLink(
                                    isHost,
                                    isGuest,
                                    dismissOnFail,
                                    isReconnect,
                                    peerId,
                                    mode // 用户手选mode
                                )
                            }
                        }

                        // Unlike onModeChosen, this path has no in-call check and no room
                        // permission check; it needs only a link id and canStartLink.
                        override fun onVideoChosen() {
                            if (group.activity() == null) {
                                return
                            }
                            dialog.dismiss()
                            // 直接视频连麦
                            if (TextUtils.isEmpty(group.stateManager().getLinkId())) {
                                return
                            }
                            if (!group.canStartLink()) {
                                return
                            }
                            // Video is requested with type 3, the same type the AR path uses.
                            group.stateManager().requestLink(
                                peerId = peerId,
                                isHost = isHost,
                                dismissOnFail = dismissOnFail,
                                mode = "video",
                                type = 3
                            )
                        }

                        // Same guards as the video path, with mode "ar" and type 3.
                        override fun onArChosen() {
                            if (group.activity() == null) {
                                return
                            }
                            dialog.dismiss()
                            // 直接AR连麦
                            if (TextUtils.isEmpty(group.stateManager().getLinkId())) {
                                return
                            }
                            if (!group.canStartLink()) {
                                return
                            }
                            group.stateManager().requestLink(
                                peerId = peerId,
                                isHost = isHost,
                                dismissOnFail = dismissOnFail,
                                mode = "ar",
                                type = 3
                            )
                        }

                        // Same guards as the video and AR paths, but audio uses type 1.
                        override fun onAudioChosen() {
                            if (group.activity() == null) {
                                return
                            }
                            dialog.dismiss()
                            // 直接音频连麦
                            if (TextUtils.isEmpty(group.stateManager().getLinkId())) {
                                return
                            }
                            if (!group.canStartLink()) {
                                return
                            }
                            group.stateManager().requestLink(
                                peerId = peerId,
                                isHost = isHost,
                                dismissOnFail = dismissOnFail,
                                mode = "audio",
                                type = 1
                            )
                        }
                    })
                    // Shown only after every guard has passed and both the dismiss listener and
                    // the preview callbacks are attached.
                    dialog.show()
                }

            })
    }
}
