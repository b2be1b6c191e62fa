/*
 * Runs a multi-user link session through two helpers: LinkPlayManager plays other users' streams
 * and LinkPublishManager publishes the current user's stream. Callers hand over room info, publish
 * config and a render view. Then startJoinRoom starts publishing and sets the link flag, and
 * stopLink clears it. The play side reads that flag back through its listener. Both helpers share
 * one render view with the effect code, which takes beauty, filter and face-effect changes as
 * handler messages and applies them in handleMessage. Beauty strengths are cached in fields, so
 * each setBeauty call sends the full set.
 */
package com.bralefen.proom.link

import android.graphics.Rect
import android.os.Message
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.WeakHandler
import com.bralefen.byteeffect.DefaultEffectInit
import com.bralefen.detail.gift.RenderGiftInfo
import com.bralefen.detail.gift.model.GiftEffectModel
import com.bralefen.env.AppEnvLite
import com.bralefen.live.effect.ByteEffectViewManager
import com.bralefen.live.effect.EffectConstant
import com.bralefen.live.hd.BeautyConstant
import com.bralefen.live.hd.ChooseBeautyView
import com.bralefen.live.layout.bean.FpsInfo
import com.bralefen.live.utils.FilterUtilsLite
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LiquifyManager
import com.bralefen.video_render.IVideoAudioVolumeListener
import com.bralefen.video_render.IVideoRenderViewInterface
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine
import java.io.File

class ProomLinkManager : WeakHandler.IHandler {
    private var renderView: IVideoRenderViewInterface? = null
    private val handler: WeakHandler = WeakHandler(this)
    /**
     * The listener reads linkActive each time it is asked, so the play manager sees the current
     * state and needs no notice when the flag changes.
     */
    private val playManager: LinkPlayManager = LinkPlayManager(object : LinkPlayManager.LinkPlayListener {
        override fun isLinkMode(): Boolean {
            return isLinkActive()
        }
    })
    private val publishManager: LinkPublishManager = LinkPublishManager()
    /**
     * These five strengths and beautyParams are sent together on every setBeauty call. A message
     * that changes one value keeps the others as they were last loaded or set.
     */
    private var beautySmooth = 0f
    private var beautyFaceSlim = 0f
    private var beautyEyeSize = 0f
    private var beautyRuddy = 0f
    private var beautySharpen = 0f
    private var beautyParams: MutableMap<String, Float> = mutableMapOf()
    /**
     * Set to true by startJoinRoom and to false by stopLink; nothing else writes it.
     */
    private var linkActive = false

    fun getHandler(): WeakHandler {
        return handler
    }

    /**
     * Only stores the room info and config. No stream starts here; publishing begins in
     * startJoinRoom and playback in startLinkStream.
     */
    fun startLink(roomInfo: LinkPlayManager.LinkRoomInfo, config: LinkPublishManager.LinkPublishConfig) {
        playManager.setRoomInfo(roomInfo)
        publishManager.setPublishConfig(config)
    }

    fun stopLinkPublish() {
        // TextUtils.isEmpty is true for both null and "", so with no publish stream id nothing is
        // stopped and the camera is left alone.
        if (!TextUtils.isEmpty(publishManager.getPublishStreamId())) {
            publishManager.stopPublish()
            renderView?.stopCamera()
        }
    }

    fun release() {
        publishManager.release()
        playManager.release()
    }

    fun feedVideoData(bytes: ByteArray?, width: Int, height: Int) {
        publishManager.pushFrame(bytes, width, height)
    }

    fun startLinkStream(channelID: Int, sn: String, usign: String, uid: String, layout: Rect, mute: Boolean, firstFrameAutoPlay: Boolean, mode: String) {
        // The own stream is published, every other one is played
        if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            publishManager.muteVideoAndAudio(mute, firstFrameAutoPlay, "play", mode)
        } else {
            playManager.playVideo(channelID, sn, usign, uid, layout, mute)
        }
    }

    fun removeLinkPlayer(uid: String) {
        playManager.removeVideoByUid(uid)
    }

    /**
     * Unlike stopLinkPublish, this marks the publisher as leaving before stopping and does not
     * stop the camera. It returns true only when there was a stream id to stop.
     */
    fun stopPublishing(): Boolean {
        if (!TextUtils.isEmpty(publishManager.getPublishStreamId())) {
            publishManager.setLeaving(true)
            publishManager.stopPublish()
            return true
        }
        return false
    }

    fun startPublishing(pushMirror: Boolean, pushMute: Boolean, streamKey: String?) {
        publishManager.muteVideoAndAudio(pushMirror, pushMute, "pub", streamKey)
    }

    fun setPublishFps(fpsInfo: FpsInfo) {
        publishManager.setFpsInfo(fpsInfo)
    }

    fun setPublishMute(mute: Boolean) {
        publishManager.setMute(mute)
    }

    fun setVolumeListener(enableReport: Boolean, volumeListener: IVideoAudioVolumeListener?) {
        playManager.enableAudioVolume(enableReport, volumeListener)
    }

    fun setPublishSize(width: Int, height: Int) {
        publishManager.setCaptureSize(width, height)
    }

    fun setPublishListener(publishListener: LinkPublishManager.LinkPublishListener) {
        publishManager.setListener(publishListener)
    }

    /**
     * The beauty cache is reloaded from the stored values first, so strengths that arrived by
     * message before any view was set are replaced.
     */
    fun setRenderView(renderView: IVideoRenderViewInterface?) {
        loadBeautyParams()
        this.renderView = renderView
        playManager.setRenderView(renderView)
        publishManager.setRenderView(renderView)
    }

    fun pausePublish() {
        publishManager.pausePublish()
    }

    fun resumePublish() {
        publishManager.startEngine(false)
    }

    fun releasePublish() {
        publishManager.release()
    }

    fun setViewLayout(channelID: Int, rect: Rect, zorder: Int) {
        renderView?.setViewLayoutAndZorder(channelID, rect, zorder)
    }

    fun startJoinRoom(joinRoomId: String, publishRenderInfo: LinkPublishManager.PublishRenderInfo) {
        // The flag is set before the render info is passed and publishing starts.
        linkActive = true
        publishManager.setRenderInfo(publishRenderInfo)
        publishManager.startPublish(joinRoomId)
    }

    /**
     * Setting fps info to null drops any value set earlier through setPublishFps or
     * onDyStreamUpdate.
     */
    fun stopLink() {
        linkActive = false
        publishManager.stopPublish()
        publishManager.setFpsInfo(null)
    }

    fun clearPublish() {
        publishManager.stopIfInvalid()
    }

    fun setPublishStatus(uid: String?, uSign: String?) {
        publishManager.updateUserInfo(uid, uSign)
    }

    /**
     * Acts only when subUid is the current user. For example, a valid bean of 720 by 1280 at 15
     * fps becomes an FpsInfo with that width, height and fps plus the bean's rate. A null or
     * invalid bean clears the fps info instead.
     */
    fun onDyStreamUpdate(subUid: String?, bean: ProomDyStreamBean?) {
        if (TextUtils.equals(UserUtilsLite.getUserId(), subUid)) {
            if (bean != null && bean.isValid()) {
                val fps = FpsInfo().apply { width = bean.width; height = bean.height; this.fps = bean.fps; rate = bean.rate }
                publishManager.updateFpsInfo(fps)
            } else {
                publishManager.setFpsInfo(null)
            }
        }
    }

    fun isLinkActive(): Boolean {
        return linkActive
    }

    /** Back to the stored beauty and default effects (a preview may have changed them). */
    fun reset() {
        // Sending message 800 routes the reset through the handleMessage branch for 800. That
        // branch does nothing while no render view is set.
        handler.sendEmptyMessage(800)
    }

    fun getLiveCloudEngine(): QHLiveCloudHostInEngine? {
        return publishManager.getHostInEngine()
    }

    /**
     * Only the sharpen value goes through convertFilterValue; the other four are stored as read.
     */
    fun loadBeautyParams() {
        beautySmooth = ChooseBeautyView.getBeautyValue(555)
        beautyFaceSlim = ChooseBeautyView.getBeautyValue(556)
        beautyEyeSize = ChooseBeautyView.getBeautyValue(559)
        beautyRuddy = ChooseBeautyView.getBeautyValue(557)
        beautySharpen = ByteEffectViewManager.Companion.convertFilterValue(ChooseBeautyView.getBeautyValue(560))
    }

    override fun handleMessage(msg: Message?) {
        // A null message matches no branch and is ignored. Every cast of msg.obj throws
        // ClassCastException if the sender attached another type.
        when (msg?.what) {
            // Show or hide the face effect
            9812 -> applyFaceU(true, msg.obj as String, false, null, null, 0)
            // No restore image is passed, so applyFaceU always takes its dismiss path here.
            9813 -> applyFaceU(false, "", false, null, null, 0)
            667 -> {
                if (renderView != null) {
                    // On Android, getData creates an empty Bundle when none is attached. A missing
                    // key then reads as 0f through the getFloat default.
                    val bundle = msg.data
                    if (bundle != null) {
                        val value = bundle.getFloat("byte_effect_filter_value")
                        renderView?.setFilter(1, msg.obj as String, value)
                    }
                }
            }
            666, 668 -> {
                renderView?.setAuxFilter(FilterUtilsLite.getFilterPath(msg.obj as String), msg.arg1)
            }
            // Single beauty values
            555 -> {
                // The value is cached even when no render view is set. A later setRenderView still
                // reloads all five strengths from stored values.
                beautySmooth = msg.obj as Float
                renderView?.setBeauty(beautySmooth, beautyFaceSlim, beautyEyeSize, beautyRuddy, beautySharpen, beautyParams, EffectConstant.getBeautyType())
            }
            556 -> {
                beautyFaceSlim = msg.obj as Float
                renderView?.setBeauty(beautySmooth, beautyFaceSlim, beautyEyeSize, beautyRuddy, beautySharpen, beautyParams, EffectConstant.getBeautyType())
            }
            557 -> {
                beautyRuddy = msg.obj as Float
                renderView?.setBeauty(beautySmooth, beautyFaceSlim, beautyEyeSize, beautyRuddy, beautySharpen, beautyParams, EffectConstant.getBeautyType())
            }
            559 -> {
                beautyEyeSize = msg.obj as Float
                renderView?.setBeauty(beautySmooth, beautyFaceSlim, beautyEyeSize, beautyRuddy, beautySharpen, beautyParams, EffectConstant.getBeautyType())
            }
            560 -> {
                beautySharpen = msg.obj as Float
                renderView?.setBeauty(beautySmooth, beautyFaceSlim, beautyEyeSize, beautyRuddy, beautySharpen, beautyParams, EffectConstant.getBeautyType())
            }
            // Other beauty values, keyed by arg1
            700 -> {
                if (renderView != null) {
                    // Unlike the single values, nothing is cached while the render view is null.
                    // The beauty type is fixed at 1 here instead of being read from
                    // EffectConstant.
                    beautyParams[BeautyConstant.getBytedBeautyKey(msg.arg1)] = msg.obj as Float
                    renderView?.setBeauty(beautySmooth, beautyFaceSlim, beautyEyeSize, beautyRuddy, beautySharpen, beautyParams, 1)
                }
            }
            // Reset to the default effect
            800 -> {
                if (renderView != null) {
                    // Reloading first discards the five strengths set by messages since the last
                    // load. beautyParams is passed on unchanged.
                    loadBeautyParams()
                    DefaultEffectInit.initDefaultEffect(renderView, beautySmooth, beautyFaceSlim, beautyEyeSize, beautyRuddy, beautySharpen, beautyParams)
                }
            }
        }
    }

    private fun applyFaceU(isSinged: Boolean, faceu_res_id: String?, isGiftFaceU: Boolean, effectImageUrl: String?, giftInfo: GiftEffectModel?, playCount: Int) {
        LogManager.getLogManager().d("proom-new faceU, b_on_off:$isSinged, str_id:$faceu_res_id, b_is_faceugift:$isGiftFaceU, str_id_restore_when_off:$effectImageUrl")
        // When off, it shows the effect named by effectImageUrl if one is given and otherwise
        // dismisses. When on, it shows faceu_res_id, or dismisses if the id is empty. The path is
        // the files directory string, then "faceeff", a separator and the name.
        if (!isSinged) {
            if (!TextUtils.isEmpty(effectImageUrl)) {
                showFaceU(GlobalFunctionsLite.getFilesPath(AppEnvLite.getContext()).toString() + "faceeff" + File.separator + effectImageUrl, giftInfo, playCount)
            } else {
                dismissFaceU()
            }
        } else {
            if (!TextUtils.isEmpty(faceu_res_id)) {
                showFaceU(GlobalFunctionsLite.getFilesPath(AppEnvLite.getContext()).toString() + "faceeff" + File.separator + faceu_res_id, giftInfo, playCount)
            } else {
                dismissFaceU()
            }
        }
    }

    private fun showFaceU(effectPath: String, giftInfo: GiftEffectModel?, playCount: Int): Int {
        // Does nothing when no render view is set; the result is 0 either way.
        renderView?.run {
            showFaceU(effectPath, RenderGiftInfo(null), LiquifyManager.getLiquifyInfo(effectPath), false, playCount)
        }
        return 0
    }

    private fun dismissFaceU(): Int {
        renderView?.dismissFaceU(false)
        return 0
    }
}
