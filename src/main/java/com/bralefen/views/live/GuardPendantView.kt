/*
 * Shows a draggable pendant for a live-room guard. bindGuard fills the child views from a
 * GuardAdapterBean, starts ogrePng playback and waits for its callbacks. Once onStart confirms
 * that the bean's liveId matches the current room, guardReady is set, a one-second Timer starts,
 * and the pendant, the bubble and the child views picked by fightStatus become visible. Each tick
 * works out the remaining seconds from endTime on the elapsedRealtime clock, counts pending
 * expeditions and posts the UI updates to the main thread; it calls hideAndReset when time runs
 * out. Visibility and touch handling both depend on the four flags showAllowed, guardReady,
 * pkShowing and hidden, and taps are routed to the listener by which child view was hit.
 */
package com.bralefen.views.live

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible

import com.didiglobal.booster.instrument.ShadowTimer
import com.engine.imageloader.FrescoImageLoader
import com.engine.logfile.LogManager
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.comment.PKActionItem
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.env.AppEnvLite
import com.bralefen.gift.anim.EffectAnimCallback
import com.bralefen.guard.dialog.holder.VirtualBaseHolder
import com.bralefen.guard.dialog.view.GuardInvadeView
import com.bralefen.guard.dialog.view.PendantBubbleView
import com.bralefen.guard.model.GuardAdapterBean
import com.bralefen.lite.R
import com.bralefen.ogre.OgreGuardPng
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.virtualimage.view.VirtualImageTextureView

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class GuardPendantView : RelativeLayout {
    private var pendantImage: ImageView? = null
    private var guardGiftView: GruadGiftView? = null
    private var virtualImageView: VirtualImageTextureView? = null
    private var bubbleView: PendantBubbleView? = null
    private var guardBean: GuardAdapterBean? = null
    // 守护结束时间
    private var endTime: AtomicLong = AtomicLong(0)

    private var gestureDetector: GestureDetector? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private var liveId: String? = null
    private var anchorId: String? = null
    /**
     * Drives the virtual-image playback whose onStart, onEnd and onError callbacks decide when the
     * pendant really shows or hides.
     */
    private val ogrePng = OgreGuardPng()

    /**
     * Every property initializer, including those declared further down such as occupyView and
     * hidden, has already run when a constructor body calls this, so assigning them here is not
     * overwritten.
     */
    private fun initViews(context: Context) {
        inflate(context, R.layout.ui, this)
        occupyView = findViewById<TextView>(R.id.au4).apply {
            typeface = GlobalFunctionsLite.getCondBlackFont()
        }
        guardGiftView = findViewById(R.id.as3)
        pendantImage = findViewById(R.id.au3)
        bubbleView = findViewById(R.id.apv)
        virtualImageView = findViewById<VirtualImageTextureView>(R.id.ddo)
                .apply {
                    // Forwards PNG readiness straight to clickListener; that listener stays null
                    // until bindGuard, so earlier events are dropped.
                    setCreatePngListener(object : VirtualImageTextureView.OnCreatePngListener {
                        override fun onPngCreated(mPngArray: VirtualImageTextureView.PngVirtualArray, showTimeout: Long) {
                            clickListener?.onPngReady(mPngArray, showTimeout)
                        }
                    })
                }
        screenshotView = findViewById(R.id.ats)
        virtualImageView?.let { ogrePng.attachView(it) }
        invadeView = findViewById(R.id.atx)
        // Starts invisible. It first appears from onStart in bind, after the guard animation
        // really begins.
        visibility = View.INVISIBLE
        updateScreenSize()
        // The main-looper Handler makes the detector's delayed tap-confirm messages run on the UI
        // thread, where the view fields are touched.
        gestureDetector = GestureDetector(context, MySimpleOnGestureListener(), Handler(Looper.getMainLooper()))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Safe to call more than once: an existing task is never scheduled twice. The first tick runs
     * at once (delay 0), then every 1000 ms on the Timer's own thread.
     */
    private fun startTimer() {
        if (timer == null) {
            timer = ShadowTimer("\u200bcom.bralefen.views.live.GuardPendantView")
        }
        if (timerTask == null) {
            val task = object : TimerTask() {
                override fun run() {
                    onTimerTick()
                }
            }
            timerTask = task
            timer?.scheduleAtFixedRate(task, 0, 1000)
        }
    }

    /**
     * Both references are nulled because a cancelled java.util.Timer cannot schedule again; the
     * next startTimer builds a fresh Timer and task.
     */
    private fun stopTimer() {
        timer?.apply {
            cancel()
            timer = null
        }
        timerTask?.apply {
            cancel()
            timerTask = null
        }
    }

    private fun updateScreenSize() {
        screenWidth = DisplayUtils.getScreenWidth()
        // 在页面布局时可能导航栏还未添加，那么需要去掉导航栏的高度
        screenHeight = if (DisplayUtils.isNavigationBarShown()) {
            DisplayUtils.getScreenHeight()
        } else {
            DisplayUtils.getRealScreenHeight() - DisplayUtils.getNavigationBarHeight(context)
        }
    }

    /**
     * Each of these four flags must be in its showing state for refreshVisibility to display
     * anything and for onTouchEvent to consume touches.
     */
    private val showAllowed: AtomicBoolean = AtomicBoolean(true)
    fun setShowEnabled(isShow: Boolean) {
        showAllowed.set(isShow)
        refreshVisibility()
    }

    private val pkShowing: AtomicBoolean = AtomicBoolean(false)
    fun setPkShowing(pkShow: Boolean) {
        pkShowing.set(pkShow)
        refreshVisibility()
    }

    /** The anchor's PK hides the pendant, as setPkShowing. */
    fun setPendantVisible(visible: Boolean) = setPkShowing(!visible)

    /**
     * Set to true only in the playback onStart callback after the liveId check; cleared by
     * hideAndReset, resetAll and by bindGuard when it receives a different bean.
     */
    private val guardReady: AtomicBoolean = AtomicBoolean(false)

    /**
     * Applies the flags to the current state. When all pass, fightStatus picks the children: 0
     * shows the gift view only, 1 the invade view only, 2 the gift view plus the occupy text. Any
     * other value leaves those three as they were but still shows the pendant image and this view.
     * If guardBean is null, only that last part runs.
     */
    fun refreshVisibility() {
        if (showAllowed.get() && guardReady.get() && !pkShowing.get() && !hidden.get()) {
            guardBean?.apply {
                when (fightStatus) {
                    0 -> {
                        guardGiftView?.isVisible = true
                        occupyView?.isVisible = false
                        invadeView?.isVisible = false
                    }
                    1 -> {
                        invadeView?.isVisible = true
                        guardGiftView?.isVisible = false
                        occupyView?.isVisible = false
                    }
                    2 -> {
                        guardGiftView?.isVisible = true
                        occupyView?.isVisible = true
                        invadeView?.isVisible = false
                    }
                    else -> null
                }
            }
            pendantImage?.isVisible = true
            virtualImageView?.alpha = 1f
            this@GuardPendantView.isVisible = true
        } else {
            guardGiftView?.isVisible = false
            occupyView?.isVisible = false
            invadeView?.isVisible = false
            pendantImage?.isVisible = false
            virtualImageView?.alpha = 0f
            // INVISIBLE keeps the layout size, so the drag clamping in onScroll keeps using real
            // width and height.
            this@GuardPendantView.visibility = View.INVISIBLE
        }
    }

    /**
     * Compares against the child's left/top/right/bottom, which are in this view's coordinates, so
     * it matches MotionEvent x/y of this view only for direct children. Edges count as inside.
     */
    fun isTouchInside(view: View, x: Int, y: Int): Boolean {
        val top = view.top
        val bottom = view.bottom
        val left = view.left
        val right = view.right
        return top <= y && bottom >= y && left <= x && right >= x
    }

    private var occupyView: TextView? = null

    interface GuardOnClickListener {
        fun onPlayingChanged(isPlaying: Boolean)
        fun onCountdownTick(timeStr: String?)
        fun onVirtualImageClick(pngVirtualArray: VirtualImageTextureView.PngVirtualArray?, time: Long, guardBean: GuardAdapterBean?)
        fun onUserMiniClick(authorBean: AuchorBean, anchorId: String?)
        fun onInvadeClick(uid: String?, liveId: String?, anchorId: String?)
        fun onPngReady(pngVirtualArray: VirtualImageTextureView.PngVirtualArray?, time: Long)
        fun onDragging(isDragging: Boolean)
    }

    private var invadeView: GuardInvadeView? = null   // 正在被攻打

    /**
     * Recounted from zero on each tick on the Timer thread, then read inside the posted UI block
     * through getInvadeCountText.
     */
    private var expeditionCount = 0           // 远征数量

    private var screenshotView: SimpleDraweeView? = null

    private fun onTimerTick() {
        // Milliseconds left divided by 1000 with integer truncation: with endTime 4500 ms ahead
        // the result is 4, and a past endTime gives zero or a negative value.
        val sRemainTime = (endTime.get() - SystemClock.elapsedRealtime()) / 1000

        val timeStr = VirtualBaseHolder.formatTime(sRemainTime)
        // 计算剩余远征次数
        expeditionCount = 0
        guardBean?.expedition?.numList?.forEach {
            // Counts only the entries whose localInvadeTime is still in the future on the same
            // elapsedRealtime clock; the example is three future entries giving 3.
            if (it.localInvadeTime - SystemClock.elapsedRealtime() > 0) expeditionCount++
        }

        // 更新UI
        post {
            guardBean?.let { bean ->
                if (bean.fightStatus == 1) {
                    invadeView?.setTime(timeStr)
                } else {
                    guardGiftView?.setTime("倒计时: $timeStr")
                }
                updateRemainingText()
            }
            clickListener?.onCountdownTick(timeStr)

            // Ending from here stops the timer and notifies the listener through hideAndReset; a
            // tick already queued may still post once more.
            if (sRemainTime <= 0) {
                hideAndReset()
            }
        }
    }

    private var clickListener: GuardOnClickListener? = null
    /**
     * Only drops the listener and releases the gift view; the timer and playback state are left to
     * resetAll or hideAndReset.
     */
    fun releaseView() {
        guardGiftView?.releaseView()
        clickListener = null
    }

    /**
     * Full reset for reuse in another room: clears every flag back to its default, the ids, the
     * position and the bean, and releases ogrePng. Unlike hideAndReset it does not call the
     * listener.
     */
    fun resetAll() {
        resetPosition()
        pkShowing.set(false)
        guardReady.set(false)
        showAllowed.set(true)
        hidden.set(false)
        stopTimer()
        endTime.set(0)
        ogrePng.release()
        guardGiftView?.isVisible = false
        virtualImageView?.alpha = 0f
        this@GuardPendantView.visibility = View.INVISIBLE
        guardBean = null
        liveId = null
        anchorId = null
    }

    /**
     * Zeroing the translation puts x/y back at the layout position, since x is left +
     * translationX. The screen size is read again because the navigation bar may have changed.
     */
    private fun resetPosition() {
        currentX = 0f
        currentY = 0f
        translationX = 0f
        translationY = 0f
        updateScreenSize()
    }

    /**
     * Ends the current guard but keeps showAllowed, pkShowing, hidden, liveId and anchorId.
     * endTime is zeroed before onPngReady, so the listener receives 0 as the time.
     */
    fun hideAndReset() {
        guardReady.set(false)
        endTime.set(0)
        guardBean = null
        stopTimer()
        pendantImage?.isVisible = false
        guardGiftView?.isVisible = false
        virtualImageView?.alpha = 0f
        screenshotView?.isVisible = false
        bubbleView?.start(null, 5, 5)
        bubbleView?.isVisible = false
        this@GuardPendantView.visibility = View.INVISIBLE
        clickListener?.onPngReady(ogrePng.getPngArray(), endTime.get())
        clickListener?.onPlayingChanged(false)
    }

    /**
     * The view's x/y saved at the start of a gesture; onScroll adds the total finger movement to
     * these.
     */
    private var currentX = 0f
    private var currentY = 0f
    fun setDownX(x: Float) {
        currentX = x
    }

    fun getDownX(): Float {
        return currentX
    }

    fun setDownY(y: Float) {
        currentY = y
    }

    fun getDownY(): Float {
        return currentY
    }

    private val hidden: AtomicBoolean = AtomicBoolean(false)
    fun setHidden(hide: Boolean) {
        hidden.set(hide)
        refreshVisibility()
    }

    fun restorePosition() {
        resetPosition()
    }

    fun setAuthorId(anchorId: String?) {
        this.anchorId = anchorId
    }

    fun setLiveId(liveId: String?) {
        this.liveId = liveId
    }

    /**
     * The views and endTime are refreshed on every call. Then, if the incoming bean equals the one
     * already bound, the method keeps the running playback and timer and returns. Otherwise it
     * hides everything and starts a new ogrePng playback, and nothing becomes visible again until
     * that playback's onStart.
     */
    fun bindGuard(bean: GuardAdapterBean, listener: GuardOnClickListener?) {
        this.endTime.set(bean.guardEndTime)
        this.clickListener=listener
        guardGiftView?.apply {
            bindGuardUser(bean.isMonstor, bean.isMystery,
                    bean.nickname, bean.avatar, bean.levelStr)
        }
        guardGiftView?.updateProgress(bean.conNow, bean.conTotal,
                bean.isMystery, bean.conProgress)

        invadeView?.apply {
            bindInvadeUser(bean.fightStatus, bean.invadeData)
        }
        invadeView?.updateProgress(bean.conNow, bean.conTotal,
                bean.isMystery, bean.conProgress)

        if (bean.isMonstor) {
            pendantImage?.setImageResource(R.drawable.b0y)
        }
        else {
            // Only levels 1 to 3 set an image. Any other level leaves whatever image the pendant
            // already had, while a monster always uses the same image as level 1.
            when (bean.giftLevel) {
                1 -> {
                    pendantImage?.setImageResource(R.drawable.b0y)
                }
                2 -> {
                    pendantImage?.setImageResource(R.drawable.b0z)
                }
                3 -> {
                    pendantImage?.setImageResource(R.drawable.b10)
                }
            }
        }

        // Pushed before the equality check so that an unchanged bean with a new end time still
        // updates the running playback.
        ogrePng.setEndTime(endTime.get())
        // 进行中及资源都存在则不干扰，等待timer跳过时间
        if (this.guardBean != null && this.guardBean!!.equals(bean)) {
            this.guardBean = bean
            return
        }

        // 重置
        stopTimer()
        guardReady.set(false)
        // Must be set before play, because the callbacks and the timer read guardBean rather than
        // the captured bean.
        this.guardBean = bean       // 必须赋值
        this@GuardPendantView.visibility = View.INVISIBLE
        virtualImageView?.alpha = 0f
        screenshotView?.isVisible = false

        guardGiftView?.isVisible = false
        pendantImage?.isVisible = false
        bubbleView?.isVisible = false

        occupyView?.isVisible = false
        invadeView?.isVisible = false
        bubbleView?.start(null)
        ogrePng.play(bean,object :EffectAnimCallback {
            // When playback fails, a fallback is shown only while the room still matches: for
            // bean.liveId equal to the current liveId, a non-empty screenshot is loaded into
            // screenshotView instead of the virtual image, and otherwise the pendant stays hidden.
            // A different room means hideAndReset.
            override fun onError() {
                ogrePng.clear()
                ogrePng.updateEndTime(endTime.get())
                clickListener?.onPngReady(ogrePng.getPngArray(), endTime.get())

                LogManager.getLogManager().addLog("virtualpk", "guard 虚拟形象守护挂件播放失败 = $bean")
                if (!TextUtils.isEmpty(liveId) && TextUtils.equals(liveId, bean.liveId)) {
                    screenshotView?.let { imageView ->
                        LogManager.getLogManager().addLog("virtualpk", "virtualpk guard guardAdapterBean.screenshot = ${bean.screenshot}")
                        if (!TextUtils.isEmpty(bean.screenshot)) {
                            imageView.isVisible = true
                            virtualImageView?.alpha = 0f
                            FrescoImageLoader.getInstance().loadImage(imageView, bean.screenshot, "virtualpk")
                        }
                    }
                }
                else {
                    hideAndReset()
                }
            }

            override fun onEnd() {
                LogManager.getLogManager().addLog("virtualpk", "guard 虚拟形象守护挂件守护时间结束 = $bean")
                hideAndReset()
            }

            // liveId may have changed since bindGuard; a start for a bean from another room hides
            // and resets instead of showing. Because onStart exits here, guardReady and the timer
            // start only after this check.
            override fun onStart() {
                //场景开始展示的时候调用
                if (TextUtils.isEmpty(liveId) || !TextUtils.equals(liveId, bean.liveId)) {
                    hideAndReset()
                    return
                }
                LogManager.getLogManager().addLog("virtualpk", "guard 虚拟形象守护挂件开始播放 = $bean")
                guardReady.set(true)
                clickListener?.onPlayingChanged(true)
                startTimer()
                // Same gate as refreshVisibility minus guardReady, which was just set. Status 2
                // also fills the occupy text immediately instead of waiting for the next tick.
                if (showAllowed.get() && !pkShowing.get() && !hidden.get()) {
                    when (bean.fightStatus) {
                        1 -> {
                            invadeView?.isVisible = true
                            guardGiftView?.isVisible = false
                            occupyView?.isVisible = false
                        }
                        2 -> {
                            guardGiftView?.isVisible = true
                            occupyView?.isVisible = true
                            invadeView?.isVisible = false
                            updateRemainingText()
                        }
                        0 -> {
                            guardGiftView?.isVisible = true
                            occupyView?.isVisible = false
                            invadeView?.isVisible = false
                        }
                        else -> null
                    }

                    virtualImageView?.alpha = 1f
                    pendantImage?.isVisible = true
                    this@GuardPendantView.isVisible = true
                    // The bubble source depends on the bean: live uses authorBubble with a 30 dp
                    // top margin for monsters, otherwise monsters use animalBubble with 30 dp and
                    // others use userBubble with no margin. When the chosen bubble is null the
                    // bubble starts with null messages and its layout params are not changed.
                    if (bean.isLive) {
                        val bubble =
                            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        if (bean.isMonstor) {
                            bubble.setMargins(0, Resource.dpToPx(30), 0, 0)
                        }
                        else {
                            bubble.setMargins(0, 0, 0, 0)
                        }
                        val bubbleId = bean.authorBubble
                        if (bubbleId == null) {
                            bubbleView?.start(null,5,5)
                        }
                        else {
                            bubbleView?.layoutParams = bubble
                            bubbleView?.start(bubbleId.messages, bubbleId.interval, bubbleId.keep)
                        }
                    }
                    else {
                        if (bean.isMonstor) {
                            val bubbleId = bean.animalBubble
                            if (bubbleId == null) {
                                bubbleView?.start(null,5,5)
                            }
                            else {
                                val petBubble =
                                        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                petBubble.setMargins(0, Resource.dpToPx(30), 0, 0)
                                bubbleView?.layoutParams = petBubble
                                bubbleView?.start(bubbleId.messages, bubbleId.interval, bubbleId.keep)
                            }
                        }
                        else {
                            val bubbleId = bean.userBubble
                            if (bubbleId == null) {
                                bubbleView?.start(null,5,5)
                            }
                            else {
                                val userBubble =
                                        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                userBubble.setMargins(0, 0, 0, 0)
                                bubbleView?.layoutParams = userBubble
                                bubbleView?.start(bubbleId.messages, bubbleId.interval, bubbleId.keep)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns 0 once hideAndReset or resetAll has run.
     */
    fun getEndTime(): Long {
        return endTime.get()
    }

    inner class MySimpleOnGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent?): Boolean {
            // Records this view's current on-screen position, translation included, as the base
            // for the drag.
            setDownX(this@GuardPendantView.x)
            setDownY(this@GuardPendantView.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (e1==null||e2==null){
                return true
            }
            // Uses raw deltas from the down event, so the position is start plus total finger
            // travel rather than a sum of per-event distances. For example, with screenWidth 1080,
            // width 300, start x 700 and a +200 drag, x would be 900 and is clamped to 780.
            var mOffsetX = getDownX() + (e2.rawX - e1.rawX)
            var mOffsetY = getDownY() + (e2.rawY - e1.rawY)
            // x轴坐标控制
            if (mOffsetX <= 0) {
                mOffsetX = 0f
            }
            if (mOffsetX >= screenWidth - width) {
                mOffsetX = (screenWidth - width).toFloat()
            }
            // y轴坐标控制
            if (mOffsetY <= 0) {
                mOffsetY = 0f
            }
            if (mOffsetY >= screenHeight - height) {
                mOffsetY = (screenHeight - height).toFloat()
            }
            this@GuardPendantView.x = mOffsetX
            this@GuardPendantView.y = mOffsetY
            clickListener?.onDragging(true)
            return true
        }

        /**
         * Hit-tests children in a fixed order, occupy text, then invade view, then gift view, and
         * the first visible child that was hit handles the tap. A tap on the gift view for a
         * monster, or with no anchorId, falls through to the virtual-image handling below.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                LogManager.getLogManager().addLog("virtualpk", "guard onclick = " + e?.action)
                LogManager.getLogManager().addLog("virtualpk", "guard onclick = ${showAllowed.get()} - ${guardReady.get()} - ${pkShowing.get()}")
                // 这里根据状态来看点击
                if (!showAllowed.get() || !guardReady.get() || pkShowing.get()) return super.onSingleTapConfirmed(e)
                occupyView?.let {
                    // Returns true for a hit even when uid or liveId is empty, so the tap is
                    // consumed without a listener call. The event is logged only when the guard
                    // uid equals the current user id or the login uid.
                    if (it.isShown && isTouchInside(it, e?.x?.toInt()
                                    ?: 0, e?.y?.toInt() ?: 0)) {
                        LogManager.getLogManager().addLog("virtualpk", "guard onclick = mOccupyView is click")
                        if (!TextUtils.isEmpty(guardBean?.uid) && !TextUtils.isEmpty(guardBean?.liveId)) {
                            anchorId?.let { anchorId ->
                                clickListener?.onInvadeClick(guardBean?.uid, guardBean?.liveId, anchorId)
                            }
                            guardBean?.apply {
                                if (TextUtils.equals(uid, UserUtilsLite.getUserId()) || TextUtils.equals(uid, UserUtilsLite.getLoginUid())) {
                                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "mars_guardpendant_myinvade")
                                }
                            }
                        }
                        return true
                    }
                }

                invadeView?.let { view ->
                    if (view.isShown && isTouchInside(view, e?.x?.toInt() ?: 0, e?.y?.toInt() ?: 0)) {
                        LogManager.getLogManager().addLog("virtualpk", "guard onclick = mInvadeView is click")
                        if (!TextUtils.isEmpty(guardBean?.uid) && !TextUtils.isEmpty(guardBean?.liveId)) {
                            guardBean?.invadeData?.apply {
                                // Opens the invade data's gotoInvade target in the in-app H5 page.
                                JumpUtils.H5Inner.create(gotoInvade).open(context)
                                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "mars_invadependant_anchorhead")
                            }
                        }
                        return true
                    }
                }

                guardGiftView?.let {
                    if (it.isShown && isTouchInside(it, e?.x?.toInt() ?: 0, e?.y?.toInt() ?: 0)) {
                        LogManager.getLogManager().addLog("virtualpk", "guard onclick = mGuardUserView is click")
                        if (!TextUtils.isEmpty(guardBean?.uid) && !TextUtils.isEmpty(guardBean?.liveId)) {
                            anchorId?.let { anchorId ->
                                guardBean?.apply {
                                    if (!isMonstor) {
                                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "mars_guardpendant_usermini")
                                        val authorBean = AuchorBean()
                                        authorBean.uid = uid
                                        authorBean.nickname = nickname
                                        authorBean.avatar = avatar
                                        // Noble and equipment data are copied only when
                                        // userMystery is set; otherwise the listener gets just
                                        // uid, nickname and avatar.
                                        if (userMystery) {
                                            authorBean.noble = noble
                                            authorBean.equipments = equipments
                                        }
                                        clickListener?.onUserMiniClick(authorBean, anchorId)
                                        return true
                                    }
                                }
                            }
                        }
                    }
                }
                LogManager.getLogManager().addLog("virtualpk", "guard onclick = mVirtualImageTextureView is click")
                // Fallback for any tap not taken above: reports the virtual image's PNG array and
                // show timeout together with the bean, and logs the role key when there is one.
                virtualImageView?.let {
                    clickListener?.onVirtualImageClick(it.getPngArray(), it.getShowTimeout(), guardBean)
                    guardBean?.roleKey?.let { roleKey ->
                        val map = HashMap<String, String>()
                        map["name"] = roleKey
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "zhandou_guajian_click", map)
                    }
                }
                return super.onSingleTapConfirmed(e)
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return super.onSingleTapUp(e)
            }
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while the pendant is gated lets touches pass through to the views
        // underneath.
        if (showAllowed.get().not() || hidden.get() || guardReady.get().not() || pkShowing.get()) return false
        gestureDetector?.onTouchEvent(event)
        // Sent on every ACTION_UP, taps included, so listeners get onDragging(false) even when no
        // drag happened.
        if (event.action == MotionEvent.ACTION_UP) {
            clickListener?.onDragging(false)
        }
        return true
    }

    /**
     * Only status 2 updates the text, so for other statuses occupyView keeps its last text.
     * Ownership is matched against both the user id and the login uid.
     */
    fun updateRemainingText() {
        if (this.guardBean?.fightStatus == 2) {
            if (TextUtils.equals(guardBean?.uid, UserUtilsLite.getUserId())
                    || TextUtils.equals(guardBean?.uid, UserUtilsLite.getLoginUid())) {
                occupyView?.text = "我的远征${getInvadeCountText()}"
            }
            else {
                occupyView?.text = "Ta的远征${getInvadeCountText()}"
            }

        }
    }

    fun getInvadeCountText(): String {
        // With 3 pending expeditions this returns "(3)"; with 0 it returns an empty string, so the
        // label shows no count.
        return if (this.expeditionCount > 0) "($expeditionCount)" else ""
    }

    // 更新PK进度
    fun updateBeidaProgress(beidaProgress: PKActionItem.PKProgress?) {
        // Applies the progress only to the bound guard's uid. TextUtils.equals treats two nulls as
        // equal, so a progress with a null uid also matches when no guard or uid is bound.
        if (beidaProgress != null && TextUtils.equals(beidaProgress.uid, guardBean?.uid)) {
            guardGiftView?.apply {
                updateProgress(beidaProgress.blood, beidaProgress.bloodTotal)
            }

            invadeView?.apply {
                updateProgress(beidaProgress.blood, beidaProgress.bloodTotal)
            }
        }
    }

    /**
     * Taken from the virtual image view, whereas hideAndReset and onError report
     * ogrePng.getPngArray().
     */
    fun getPngArray() = virtualImageView?.getPngArray()
}
