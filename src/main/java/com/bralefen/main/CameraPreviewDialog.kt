/*
 * Shows a bottom dialog with a live front-camera preview and lets the user adjust five beauty
 * levels, filters and a virtual-avatar mode on it. onCreate binds the layout's render surface as
 * renderView, attaches a render listener and posts startCameraPreview, which adds live slot 0 and
 * pushes the stored beauty levels. Later changes arrive as Messages from ChooseBeautyView through
 * the WeakHandler into handleMessage, which routes them to clamped setters that resend the full
 * level set to the renderer. Teardown is split: dismiss stops the camera, and onDetachedFromWindow
 * releases the render slot and destroys the 3D controller.
 */
package com.bralefen.main

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.view.View
import com.bralefen.base.WeakHandler
import com.bralefen.base.dialog.BottomShowDialog
import com.bralefen.byteeffect.ByteEffectConfig
import com.bralefen.byteeffect.DefaultEffectInit
import com.bralefen.byteeffect.RenderItemInfoInit
import com.bralefen.env.AppEnvLite
import com.bralefen.lite.R
import com.bralefen.live.effect.ByteEffectViewManager
import com.bralefen.live.effect.EffectConstant
import com.bralefen.live.hd.BeautyConstant
import com.bralefen.live.hd.ChooseBeautyView
import com.bralefen.live.utils.FilterUtilsLite
import com.bralefen.ogre.Ogre3DController
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.CloseCameraActivityBroadCastReceiver
import com.bralefen.utils.QhvcSdkHelper
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video_render.IVideoRenderListener
import com.bralefen.video_render.IVideoRenderViewInterface
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin
import com.bralefen.virtualimage.info.VirtualHallImageInfo
import com.bralefen.virtualimage.manager.VirtualHallDataManager
import com.bralefen.virtuallive.manager.VirtualLiveManager
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

open class CameraPreviewDialog(context: Activity, theme: Int) : BottomShowDialog(context, theme), WeakHandler.IHandler,
    ICameraPreviewDialog {

    /**
     * Extra named beauty parameters, keyed by BeautyConstant.getBytedBeautyKey; only message 700
     * fills it, and every setBeauty call passes the whole map.
     */
    private lateinit var beautyParams: MutableMap<String, Float>

    /**
     * Routes posted work and beauty messages back to handleMessage; the same handler is given to
     * ChooseBeautyView in onCreate.
     */
    private val handler = WeakHandler(this)

    private var beautyView: ChooseBeautyView? = null

    private var callback: CameraPreviewCallback? = null

    private var displayHeight: Int = 0
    private var displayWidth: Int = 0
    /**
     * The five levels below hold the last value sent to the renderer; each setter resends all five
     * together, so these fields must stay current.
     */
    private var ruddyLevel: Float = 0f
    private var filterLevel: Float = 0f
    private var renderView: IVideoRenderViewInterface? = null

    private var slimLevel: Float = 0f
    private var whitenLevel: Float = 0f
    private var virtualEnabled: Boolean = false
    private var smoothLevel: Float = 0f

    /**
     * Drives the virtual-avatar display on renderView; it is bound in onCreate and destroyed on
     * detach.
     */
    private val ogreController = Ogre3DController()

    /**
     * Set in onPause so that onResume only resumes the renderer after a real pause.
     */
    private val paused = AtomicBoolean(false)

    init {
        QhvcSdkHelper.getInstance().init()
        beautyParams = HashMap()
    }

    /**
     * Subclasses must override this, because the base getter throws.
     */
    protected open val layoutId: Int
        get() = throw AbstractMethodError()

    override fun getLayoutResId(): Int = layoutId

    /**
     * Sizes the initial live rect in startCameraPreview; a subclass that does not override this or
     * contentWidth makes the posted start throw.
     */
    protected open val contentHeight: Int
        get() = throw NullPointerException()

    protected open val contentWidth: Int
        get() = throw NullPointerException()

    val isVirtualEnabled: Boolean
        get() = virtualEnabled

    open fun getCallback(): CameraPreviewCallback? {
        return callback
    }

    fun getDisplayHeight(): Int {
        return displayHeight
    }

    fun getDisplayWidth(): Int {
        return displayWidth
    }

    fun setVirtualEnabled(virtualEnabled: Boolean) {
        this.virtualEnabled = virtualEnabled
    }

    protected fun getBeautyView(): ChooseBeautyView? {
        return beautyView
    }

    /**
     * Each of the five setters applies the same clamp and then calls setBeauty with the new value
     * in its own slot and the stored values in the others.
     */
    private fun setSmoothLevel(smoothLevel: Float) {
        var level = smoothLevel
        // Values under 0.05 or over 1 turn the effect off: 0.03 and 1.2 both become 0, while 0.5
        // is kept.
        if (level < 0.05f || level > 1) {
            level = 0f
        }
        this.smoothLevel = level
        renderView?.setBeauty(level, whitenLevel, ruddyLevel, slimLevel,
                filterLevel, beautyParams, EffectConstant.getBeautyType())
    }

    private fun setWhitenLevel(whitenLevel: Float) {
        var level = whitenLevel
        if (level < 0.05f || level > 1) {
            level = 0f
        }
        this.whitenLevel = level
        renderView?.setBeauty(smoothLevel, level, ruddyLevel, slimLevel,
                filterLevel, beautyParams, EffectConstant.getBeautyType())
    }

    private fun setRuddyLevel(ruddyLevel: Float) {
        var level = ruddyLevel
        if (level < 0.05f || level > 1) {
            level = 0f
        }
        this.ruddyLevel = level
        renderView?.setBeauty(smoothLevel, whitenLevel, level, slimLevel,
                filterLevel, beautyParams, EffectConstant.getBeautyType())
    }

    private fun setSlimLevel(slimLevel: Float) {
        var level = slimLevel
        if (level < 0.05f || level > 1) {
            level = 0f
        }
        this.slimLevel = level
        renderView?.setBeauty(smoothLevel, whitenLevel, ruddyLevel, level,
                filterLevel, beautyParams, EffectConstant.getBeautyType())
    }

    private fun setFilterLevel(filterLevel: Float) {
        var level = filterLevel
        if (level < 0.05f || level > 1) {
            level = 0f
        }
        this.filterLevel = level
        renderView?.setBeauty(smoothLevel, whitenLevel, ruddyLevel, slimLevel,
                level, beautyParams, EffectConstant.getBeautyType())
    }

    fun setDisplayHeight(displayheight: Int) {
        displayHeight = displayheight
    }

    fun setDisplayWidth(displaywidth: Int) {
        displayWidth = displaywidth
    }

    /**
     * Stops the camera before the dialog closes; the render slot itself is released later, in
     * onDetachedFromWindow.
     */
    override fun dismiss() {
        renderView?.stopCamera()
        super.dismiss()
    }

    protected open fun updateVirtualBackground() {
        renderView?.setVirtualLiveBgImage(VirtualLiveManager.loadBackgroundBitmap())
    }

    protected open fun refreshVirtualLive() {
        renderView?.updataVirtualLiveImage(true, false)
    }

    fun startCameraPreview(disableVideo: Boolean, virtualMode: Boolean) {
        // Posting defers the setup until after onCreate returns, so the preview view and
        // renderView are already bound when it runs.
        handler.post(object : Runnable {
            override fun run() {
                // Does nothing if the dialog has no owning activity by the time the posted task
                // runs.
                if (ownerActivity == null) {
                    return
                }
                val liveInfo = RenderItemInfo().apply {
                    frontCamera = true
                    uid = UserUtilsLite.getUserId()
                    renderType = RenderItemInfo.RenderType.LinkGL
                    RenderItemInfoInit.init(this)
                    isVirtualMode = virtualMode
                    xiangxinLicensePathAndName = VirtualLiveManager.getXiangXinConfig()
                    this.disableVideo = disableVideo
                }
                // The first slot takes the subclass's content size; after that, the layout
                // listener set up in onCreate resizes slot 0 to the view's real bounds.
                val rect = Rect(0, 0, contentWidth, contentHeight)
                renderView?.let {
                    it.addLive(liveInfo, 0, rect, false)
                    it.setLiveMirror(false)
                }
                
                // Each call resends all five levels, so only the last call sends the complete
                // stored set. The filter value (560) goes through convertFilterValue first, as it
                // also does in reloadBeauty.
                setBeautyValue(559, ChooseBeautyView.getBeautyValue(559))
                setBeautyValue(557, ChooseBeautyView.getBeautyValue(557))
                setBeautyValue(560, ByteEffectViewManager.convertFilterValue(ChooseBeautyView.getBeautyValue(560)))
                setBeautyValue(556, ChooseBeautyView.getBeautyValue(556))
                setBeautyValue(555, ChooseBeautyView.getBeautyValue(555))
            }
        })
    }

    /**
     * Maps a ChooseBeautyView key to its setter: 555 smoothing, 556 whitening, 559 ruddiness, 557
     * slimming, 560 filter. Other keys are ignored.
     */
    private fun setBeautyValue(key: Int, value: Float) {
        when (key) {
            555 -> setSmoothLevel(value)
            556 -> setWhitenLevel(value)
            559 -> setRuddyLevel(value)
            557 -> setSlimLevel(value)
            560 -> setFilterLevel(value)
        }
    }

    /**
     * Stops the camera, then live slot 0, then pauses, and only after that clears both listeners.
     * Returns at once if no render view was ever bound.
     */
    private fun releaseRender() {
        val r = renderView ?: return
        r.stopCamera()
        r.stopLive(0)
        r.onPause()
        r.setRenderListener(null)
        r.setMountsListener(null)
    }

    override fun handleMessage(msg: Message?) {
        // Messages that arrive after the dialog is dismissed are dropped, so no effect is applied
        // to a released renderer.
        if (dismissed) {
            return
        }
        when (msg?.what) {
            555 ->{
                // Each beauty message must carry a Float in obj, or the cast throws.
                val value = msg.obj as Float
                setBeautyValue(555, value)
            }
            556 ->{
                val value = msg.obj as Float
                setBeautyValue(556, value)
            }
            559 ->{
                val value = msg.obj as Float
                setBeautyValue(559, value)
            }
            557 ->{
                val value = msg.obj as Float
                setBeautyValue(557, value)
            }
            560 ->{
                val value = msg.obj as Float
                setBeautyValue(560, value)
            }
            // Both codes set an auxiliary filter from the path that FilterUtilsLite gives for the
            // name in obj, with arg1 as the second argument.
            666,668 ->
                renderView?.setAuxFilter(FilterUtilsLite.getFilterPath(msg.obj as String), msg.arg1)
            667 ->
                renderView?.let {
                    // The filter strength comes from the message bundle; with no bundle, the
                    // filter is not applied.
                    val bundle = msg.data
                    if (bundle != null) {
                        val value = bundle.getFloat("byte_effect_filter_value")
                        it.setFilter(1, msg.obj as String, value)
                    }
                }
            // The extra parameter is stored only while a render view exists, and this path passes
            // mode 1 rather than EffectConstant.getBeautyType().
            700 -> {
                renderView?.let {
                    beautyParams[BeautyConstant.getBytedBeautyKey(msg.arg1)] = msg.obj as Float
                    it.setBeauty(
                            smoothLevel,
                            whitenLevel,
                            ruddyLevel,
                            slimLevel,
                            filterLevel,
                            beautyParams,
                            1
                    )
                }
            }
            // Re-reads the saved levels and reapplies the default effect set together with the
            // extra parameter map.
            800 ->
                renderView?.let {
                    reloadBeauty()
                    DefaultEffectInit.initDefaultEffect(it, smoothLevel, whitenLevel, ruddyLevel, slimLevel, filterLevel, beautyParams)
                }
        }
    }

    /**
     * Pulls the saved values from ChooseBeautyView into the fields without pushing them to the
     * renderer; onFirstFrameAvailable and message 800 do the pushing.
     */
    private fun reloadBeauty() {
        smoothLevel = ChooseBeautyView.getBeautyValue(555)
        whitenLevel = ChooseBeautyView.getBeautyValue(556)
        ruddyLevel = ChooseBeautyView.getBeautyValue(559)
        slimLevel = ChooseBeautyView.getBeautyValue(557)
        filterLevel = ByteEffectViewManager.convertFilterValue(ChooseBeautyView.getBeautyValue(560))
    }

    override fun setPreviewCallback(callback: CameraPreviewCallback?) {
        this.callback = callback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.e4f -> dismiss()
            R.id.b23 -> dismiss()
            R.id.qs -> {
            }
            R.id.s8 -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reloadBeauty()
        // Registers a close broadcast under a key made from this dialog's hashCode, so each
        // instance has its own key.
        CloseCameraActivityBroadCastReceiver.register(ownerActivity, "CameraPreviewDialog" + hashCode())

        findViewById<View>(R.id.b23).setOnClickListener(this)
        findViewById<View>(R.id.e4f).setOnClickListener(this)
        findViewById<View>(R.id.qs).setOnClickListener(this)

        // The same surface view serves as the click target, the layout source and, below, the
        // renderView.
        val preview = findViewById<VideoRenderSurfaceViewPlugin>(R.id.s8)
        preview?.setCanChangeSize(true)
        preview?.setOnClickListener(this)
        // Whenever the view is laid out again, slot 0 takes the new size in CLIP mode; for
        // example, bounds of 100..1180 by 0..1920 give a 1080x1920 rect.
        preview?.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val rect = Rect(0, 0, right - left, bottom - top)
            renderView?.setViewLayoutAndMode(0, rect, IVideoRenderViewInterface.DisplayMode.CLIP)
        }

        beautyView = findViewById(R.id.jn)
        beautyView?.setHandler(handler)
        renderView = preview
        preview?.init(ownerActivity)
        // Most callbacks are left empty; only first-frame, virtual-live and effect-error events
        // act on the dialog.
        renderView?.setRenderListener(object : IVideoRenderListener {
            override fun notifyToast(content: String, type: Int) {
            }

            override fun onError(type: Int, extra: Long) {
            }

            // Once frames flow, the mirror is turned off again and the stored levels are applied
            // as the default effect, this time without beautyParams.
            override fun onFirstFrameAvailable(renderUid: String, frameIndex: Int, renderKey: String?, sourceType: RenderItemInfo.RenderType?) {
                renderView?.setLiveMirror(false)
                DefaultEffectInit.initDefaultEffect(renderView, smoothLevel, whitenLevel, ruddyLevel, slimLevel, filterLevel)
            }

            override fun onTargetFrame(data: ByteArray, width: Int, height: Int) {
            }

            override fun onItemSizeChanged(item: Int, rect: Rect) {
            }

            override fun onSizeChanged(width: Int, height: Int) {
            }

            override fun onInfo(what: Int, extra: Long) {
            }

            override fun onCompletion() {
            }

            override fun onBufferingStart(url: String?, type: Int, extra: String?) {
            }

            override fun onBufferingStop(url: String?, type: Int, extra: String?) {
            }

            override fun onBufferingProgress(url: String?, progress: Int, extra: String?, type: Int) {
            }

            override fun onSeiMeta(cmd: Int, sound: Long, data: ByteArray?) {
            }

            override fun onCustomizeSeiMeta(cmd: Int, type: ByteArray?, len: ByteArray?) {
            }

            override fun onCocosInited(name: String) {
            }

            override fun onCocosStop(name: String) {
            }

            override fun onCocosError(name: String) {
            }

            override fun onCocosCommonNotify(name: String, code: Int) {
            }

            override fun onCocosCallSecureAPI(apiName: String, json: JSONObject): Int {
                return 0
            }

            // When show is true, an avatar that is already selected is shown at once. Otherwise
            // the hall data is refreshed and checked again, and a toast appears if there is still
            // no person info or the load fails.
            override fun onShowVirtualLive(show: Boolean, need: Boolean) {
                if (show) {
                    val select = VirtualLiveManager.getCurrentSelectInfo()
                    if (select?.personInfo != null) {
                        ogreController.showVirtualLive(select)
                    } else {
                        VirtualHallDataManager.getInstance().refresh(object : VirtualHallDataManager.IVirtualHallDataListener {
                            override fun onDataLoaded(virtualHallImageInfo: VirtualHallImageInfo) {
                                val sel = VirtualLiveManager.getCurrentSelectInfo()
                                if (sel?.personInfo != null) {
                                    ogreController.showVirtualLive(sel)
                                } else {
                                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.cow), true)
                                }
                            }

                            override fun onFailed(errorNo: Int, errorMessage: String) {
                                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.cow), true)
                            }
                        })
                    }
                    // The background is set right away, even while the refresh for the avatar is
                    // still pending.
                    renderView?.setVirtualLiveBgImage(VirtualLiveManager.loadBackgroundBitmap())
                } else {
                    ogreController.stopVirtualLive()
                    renderView?.setVirtualLiveBgImage(null)
                }
            }

            // Turns the byte effect off in ChooseBeautyView, tells the user, then reloads the
            // saved levels into the fields.
            override fun onByteEffectError(errno: Int, msg: Any?) {
                ChooseBeautyView.setByteEffectEnabled(false)
                ByteEffectConfig.showByteOutDate(ownerActivity, msg)
                reloadBeauty()
            }
        })
        // Layout is left to the layout-change listener rather than worked out for landscape video.
        renderView?.setAutoCalcLayoutWhenLandscapeVideo(false)

        ogreController.setRenderView(renderView)

        // The dialog always starts in normal mode with video enabled; virtual mode is switched on
        // later through onShowVirtualLive.
        startCameraPreview(false, false)
    }

    /**
     * Frees the render slot and the 3D controller once the dialog window is gone.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseRender()
        ogreController.destroy()
    }

    override fun onPause() {
        renderView?.onPause()
        paused.set(true)
    }

    /**
     * Only acts when onPause has run since the last resume; it resumes the renderer, stops the 3D
     * controller and clears the flag.
     */
    override fun onResume() {
        if (paused.get()) {
            renderView?.onResume()
            ogreController.stop()
            paused.set(false)
        }
    }

    override fun show() {
        super.show()
    }

    override fun configureDialog(context: Context?) {
        super.configureDialog(context)
        // A tap outside the dialog cancels it, which goes through the overridden dismiss and stops
        // the camera.
        setCanceledOnTouchOutside(true)
    }
}
