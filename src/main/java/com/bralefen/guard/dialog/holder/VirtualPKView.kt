/*
 * Builds a full-screen battle panel that shows an occupant's animated figure or a fallback
 * picture, an attribute grid, a progress bar, three gift choices and an action button that sends a
 * paid request. Data arrives through bindData, updateVirtualImage, initVirtualImage, updateEndTime
 * and updateBeidaProgress, and bindMessage spreads a PKMessage over the text, attribute and
 * progress views before choosing which views are visible. Gift and pay-tab clicks set selectedGift
 * and payType, which sendGift then uses. For mystery occupants a looping loading text and a
 * transform video run until the reply, which either restores the old state or rebinds the returned
 * tab item and schedules hideRunnable. pngArray, virtualTime, imageId and virtualLoaded are shared
 * by the image loaders and the surface-change listener, and onDetachedFromWindow releases the
 * surface, the request, the animator and any pending hide.
 */
package com.bralefen.guard.dialog.holder

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.engine.imageloader.FrescoImageLoader
import com.engine.logfile.LogManager
import com.engine.utils.JSONUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.comment.PKActionItem
import com.bralefen.constant.CommonH5UrlConstants
import com.bralefen.detail.gift.GiftSendManager
import com.bralefen.embroidered.views.VideoGiftPlayView
import com.bralefen.env.AppEnvLite
import com.bralefen.guard.dialog.isVirtualPkEnabled
import com.bralefen.guard.dialog.bean.AnimSource
import com.bralefen.guard.dialog.bean.PKAttr
import com.bralefen.guard.dialog.bean.PKGift
import com.bralefen.guard.dialog.bean.PKMessage
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.guard.dialog.view.HaemalView
import com.bralefen.guard.dialog.view.PKAttrView
import com.bralefen.guard.dialog.view.PKGiftItemView
import com.bralefen.guard.model.VirtualPKConstant
import com.bralefen.lite.R
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.ogre.OgreGuardPng
import com.bralefen.resources.popup.ALIGN
import com.bralefen.resources.popup.HJViewPopup
import com.bralefen.resources.popup.Position
import com.bralefen.resources.popup.TooltipView
import com.bralefen.resources.rollingtextview.RollingTextView
import com.bralefen.resources.rollingtextview.strategy.Direction
import com.bralefen.resources.rollingtextview.strategy.KeepCharDirectionStrategy
import com.bralefen.resources.textview.AlphaAnimTextView
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils.SubscriptH5Inner
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.SpannableStringUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.virtualimage.manager.VirtualConfig
import com.bralefen.virtualimage.view.OnSurfaceChangeListener
import com.bralefen.virtualimage.view.VirtualImageTextureView
import com.bralefen.wallet.WalletManager
import com.prinono.zego.NobleInvisibleHelper

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

/**
 * Only a Context constructor is declared, and the annotation silences lint's warning about the
 * missing attribute-set constructors.
 */
@SuppressLint("ViewConstructor")
class VirtualPKView(context: Context) : ConstraintLayout(
    context
), View.OnClickListener {
    private val backgroundImage: SimpleDraweeView
    private val infoIcon: ImageView
    private val showBg: ImageView
    /**
     * Fallback picture that stays GONE until showDefaultImage has a URL to load, and is hidden
     * again whenever frames are loaded into virtualShow.
     */
    private val defaultImage: SimpleDraweeView
    /**
     * Renders the occupant's frame set on a texture surface, and its alpha is the switch between
     * showing and hiding the figure.
     */
    private val virtualShow: VirtualImageTextureView
    private val attrRecycler: RecyclerView
    private val haemalView: HaemalView
    /**
     * Plays the appraise animation; sendGift sets its scale to 1.5 first so the first-frame
     * callback in playAnimation can bounce it back to 1.0.
     */
    private val monsterTagAnim: VideoGiftPlayView
    private val gift1: PKGiftItemView
    private val gift2: PKGiftItemView
    private val gift3: PKGiftItemView
    /**
     * Transform video shown at alpha 1 while a mystery send is pending, and faded out and reset by
     * fadeOutTransform or the error path.
     */
    private val transformAnimView: VideoGiftPlayView
    private val nicknameText: AlphaAnimTextView
    private val emptyNameText: TextView
    private val powerText: AlphaAnimTextView
    private val levelText: RollingTextView
    private val haemalName: TextView
    private val emptyImage: ImageView
    private val timerText: TextView
    private val actionButton: TextView
    private val attrAdapter: AttrAdapter
    private val normalPayTab: TextView
    private val noblePayTab: TextView
    /**
     * Shows current/total progress, a percentage for mystery occupants, or placeholders when the
     * total is zero.
     */
    private val haemalProgressText: TextView
    var tabItem: TabItem? = null
        private set
    var liveId: String? = null
        private set
    var authorId: String? = null
        private set
    /**
     * When true, bindData attaches no gift click listeners and updateActionText always disables
     * the button.
     */
    private var isAnchor = false
    /**
     * Filled in init in the order gift1, gift2, gift3, and bindData uses that order to pair the
     * i-th gift of the list with the i-th view.
     */
    private val giftItems = ArrayList<PKGiftItemView>()
    /**
     * Holds the last gift popup so showGiftTip can dismiss it before showing the next one, keeping
     * at most one popup on screen.
     */
    private var tooltip: TooltipView? = null
    /**
     * The popup is built inside post, so it runs on a later main-thread pass and not inside the
     * bind or click that asked for it; its text is the gift's clickToast, and it dismisses itself
     * after 2000 ms.
     */
    private fun showGiftTip(pkGiftItemView: PKGiftItemView) {
        if (tooltip != null) {
            tooltip!!.dismiss()
        }
        pkGiftItemView.post(Runnable {
            val viewPopup = HJViewPopup.with(pkGiftItemView)
            viewPopup.setText(pkGiftItemView.gift?.clickToast)
            viewPopup.setBgColor(resources.getColor(R.color.virtual_pk_tip_bg))
            viewPopup.setShowDelay(0)
            viewPopup.setAlign(ALIGN.CENTER)
            viewPopup.setAutoDismiss(true, 2000L)
            viewPopup.setPosition(Position.TOP)
            viewPopup.setLandscape(DisplayUtils.isLandscape())
            viewPopup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            tooltip = viewPopup.show(this@VirtualPKView)
        })
    }

    /**
     * Receives onTabSelected with codes 0 (send started), 1 (success, with the new bean) and 2
     * (error), onConfirm from hideRunnable, and onCancel from the fight dialog.
     */
    var listener: VirtualGuardListener? = null
    /**
     * Set by bindData from the gift flagged selected, or by a gift click; sendGift's balance check
     * and the fight button both read it, and with no selection the fight button sends nothing.
     */
    private var selectedGift: PKGift? = null
    private var netTask: HttpTask? = null
    /**
     * pngArray and virtualTime are kept so the surface-change listener can rebuild the surface
     * with the same frames and time after the texture changes size.
     */
    private var pngArray: VirtualImageTextureView.PngVirtualArray? = null
    private var virtualTime: Long = 0
    /**
     * Identifies the frame set currently shown, and updateVirtualImage compares it with the
     * incoming resourceName to decide whether a fade-in switch is needed.
     */
    private var imageId: String? = null
    private var numberAnimator: ValueAnimator? = null

    private val giftSendManager: GiftSendManager = GiftSendManager()

    /**
     * 1 matches the normal pay tab and 64 the noble tab; the default 1 agrees with the normal tab
     * being selected in init.
     */
    private var payType = 1
    /**
     * Stores ids and the tab first, because bindMessage, the gift tips and updateActionText all
     * read tabItem; bindMessage runs without animation for the first bind.
     */
    fun bindData(anchor: Boolean, bean: TabItem, liveId: String, authorId: String, tip: String?) {
        isAnchor = anchor
        tabItem = bean
        this.liveId = liveId
        this.authorId = authorId
        bindMessage(bean.occupyMessage, false)
        if (bean.giftList != null) {
            var i = 0
            // When several gifts are flagged selected, the last one wins selectedGift, but each of
            // them still opens a tip, and each new tip dismisses the one before it.
            for (o in bean.giftList!!) {
                val giftItemView = giftItems[i++]
                giftItemView.bind(o)
                if (!isAnchor && o.selected) {
                    selectedGift = o
                    showGiftTip(giftItemView)
                }
            }
        }
        // Example: giftGuide "G" with a selected gift whose victoryDifficultyText is "Hard" gives
        // the button text "G(Hard)", enabled only if canSend is true.
        updateActionText(if (selectedGift != null) selectedGift!!.victoryDifficultyText else null,
                bean.canSend)
        if (!isAnchor) {
            gift1.setOnClickListener(this)
            gift2.setOnClickListener(this)
            gift3.setOnClickListener(this)
        }
    }

    fun updateEndTime(endTime: String) {
        timerText.text = "" + endTime
    }

    /**
     * Always passes mystery=false, so the text shows blood/bloodTotal as numbers, or ---/--- when
     * bloodTotal is 0.
     */
    fun updateBeidaProgress(progress: PKActionItem.PKProgress) {
        haemalView.updateProgress(progress.blood, progress.bloodTotal)
        updateProgressText(progress.blood.toLong(), progress.bloodTotal.toLong(), false, 0)
    }

    /**
     * Picks one of four paths: no array, an array with no frames, a switch to a different frame
     * set, or a direct load.
     */
    fun updateVirtualImage(array: VirtualImageTextureView.PngVirtualArray?, time: Long, switchType: Boolean) {
        LogManager.getLogManager().i("virtualpk", "updateVirtual imageId = " + array?.resourceName)
        if (array == null) {
            // With no array and time <= 0 the surface is released and virtualLoaded cleared, so a
            // later surface change may rebuild it; with time > 0 only the occupant's screenshot is
            // shown.
            if (time <= 0L) {
                virtualShow.releasePngSurface()
                virtualLoaded.set(false)
                updateVirtualState(0)
            } else {
                fadeOutTransform()
                showDefaultImage(null)
            }
        } else if (array.aniMap == null || array.aniMap.isEmpty()) {
            imageId = array.resourceName
            fadeOutTransform()
            showDefaultImage(array.resourceTag)
        } else if (switchType && !TextUtils.equals(array.resourceName, imageId)) {
            imageId = array.resourceName
            virtualShow.alpha = 0.0f
            defaultImage.visibility = View.GONE
            pngArray = array
            virtualTime = time
            virtualShow.setPngArray(array, time)
            ViewCompat.animate(virtualShow)
                .alpha(1.0f)
                .setDuration(1000L)
                .start()
            fadeOutTransform()
            virtualShow.createPngSurfaceWithArray(OgreGuardPng.SURFACE_WIDTH, OgreGuardPng.SURFACE_HEIGHT, array, time)
            val occupyMessage = tabItem?.occupyMessage
            // without occupy info the state is left as it is, as loadVirtualImage does
            if (occupyMessage?.isEmpty == true) {
                updateVirtualState(0)
            } else if (occupyMessage != null) {
                updateVirtualState(2)
            }
        } else {
            imageId = array.resourceName
            loadVirtualImage(array, time)
        }
    }

    /**
     * Set to true only by the surface-change listener after it builds the surface, and cleared on
     * release and on detach, so that listener builds at most once per load cycle.
     */
    private val virtualLoaded = AtomicBoolean(false)
    /**
     * Reloads the tab background on every call; state 0 shows the empty layout, states 1 and 2
     * share the occupied layout, and any other value changes only the background.
     */
    fun updateVirtualState(state: Int) {
        if (tabItem?.background != null) {
            FrescoImageLoader.getInstance().loadImage(backgroundImage, tabItem?.background, "virtualpk")
        }
        //0:空，2:正常状态
        when (state) {
            0 -> {
                virtualShow.alpha = 0.0f
                infoIcon.visibility = View.VISIBLE
                attrRecycler.visibility = View.VISIBLE
                timerText.visibility = View.INVISIBLE
                nicknameText.visibility = View.INVISIBLE
                emptyNameText.visibility = View.VISIBLE
                powerText.visibility = View.INVISIBLE
                levelText.visibility = View.VISIBLE
                haemalName.visibility = View.VISIBLE
                haemalView.visibility = View.VISIBLE
                haemalProgressText.visibility = View.VISIBLE
                emptyImage.visibility = View.VISIBLE
            }
            1, 2 -> {
                infoIcon.visibility = View.VISIBLE
                attrRecycler.visibility = View.VISIBLE
                timerText.visibility = View.VISIBLE
                nicknameText.visibility = View.VISIBLE
                emptyNameText.visibility = View.INVISIBLE
                powerText.visibility = View.VISIBLE
                levelText.visibility = View.VISIBLE
                haemalName.visibility = View.VISIBLE
                haemalView.visibility = View.VISIBLE
                haemalProgressText.visibility = View.VISIBLE
                emptyImage.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * An empty or null url is ignored, and only onFirstFrame is handled, shrinking the tag from
     * its preset scale to 1.0 with a 100 ms bounce.
     */
    private fun playAnimation(animSource: AnimSource) {
        if (!animSource.url.isNullOrEmpty()) {
            monsterTagAnim.setStateListener(object : VideoGiftPlayView.IVideoGiftStateListener {
                override fun onFirstFrame() {
                    ViewCompat.animate(monsterTagAnim)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setInterpolator(BounceInterpolator())
                        .setDuration(100L)
                        .start()
                }

                override fun onComplete() {}
                override fun onStart(path: String?) {}
                override fun onError() {}
            })
            monsterTagAnim.play(animSource.url, animSource.md5, 0, animSource.width, animSource.height)
        }
    }

    /**
     * Falls back to the occupant's screenshot when no URL is given; if both are empty, the view
     * keeps whatever visibility it had.
     */
    private fun showDefaultImage(url: String?) {
        var imageUrl = url

        if (imageUrl.isNullOrEmpty()) {
            imageUrl = tabItem?.occupyMessage?.screenshot
        }
        LogManager.getLogManager().i("virtualpk", "showDefVirtualImage = $imageUrl")
        if (imageUrl.isNullOrEmpty().not()) {
            defaultImage.visibility = View.VISIBLE
            // The bundled placeholder is loaded first and then replaced by the remote image, so
            // something is drawn while the URL loads.
            FrescoImageLoader.getInstance().loadImage(defaultImage, FrescoImageLoader.getResourceUri(R.drawable.virtual_pk_default_image), "virtualpk")
            FrescoImageLoader.getInstance().loadImage(defaultImage, imageUrl, "virtualpk")
        }
    }

    /**
     * Does nothing without animation frames, so callers that need the static fallback must call
     * showDefaultImage themselves.
     */
    private fun loadVirtualImage(array: VirtualImageTextureView.PngVirtualArray?,
                                 time: Long) {
        if (array == null || array.aniMap == null || array.aniMap.isEmpty()) {
            return
        }
        defaultImage.visibility = View.GONE
        pngArray = array
        virtualTime = time
        imageId = array.resourceName
        virtualShow.setPngArray(array, time)
        // Shown at full alpha at once, unlike the fade-in path in updateVirtualImage.
        virtualShow.alpha = 1.0f
        virtualShow.createPngSurfaceWithArray(OgreGuardPng.SURFACE_WIDTH, OgreGuardPng.SURFACE_HEIGHT, array, time)
        // The view state changes only when occupy information exists; otherwise the current state
        // is kept.
        if (tabItem != null && tabItem!!.occupyMessage != null) {
            if (tabItem!!.occupyMessage!!.isEmpty) {
                updateVirtualState(0)
            } else {
                updateVirtualState(2)
            }
        }
    }

    /**
     * The listener captures this message, so giftLevel always comes from the message passed here,
     * even after a later bindMessage; levels other than 1 to 3 keep the current background.
     */
    fun initVirtualImage(message: PKMessage?) {
        if (message == null) {
            return
        }
        virtualShow.setSurfaceChangeListener(object : OnSurfaceChangeListener {
            override fun onSurfaceChanged(width: Int, height: Int) {
                when (message.giftLevel) {
                    1-> {
                        showBg.setImageResource(R.drawable.virtual_show_bg_level1)
                    }
                    2-> {
                        showBg.setImageResource(R.drawable.virtual_show_bg_level2)
                    }
                    3 -> {
                        showBg.setImageResource(R.drawable.virtual_show_bg_level3)
                    }
                }

                // Reads the latest pngArray when the surface changes, not when this method is
                // called, so frames set after registration are still used.
                val array = pngArray
                if (array != null) {
                    if (!array.aniMap.isNullOrEmpty()) {
                        if (!virtualLoaded.get()) {
                            virtualShow.createPngSurfaceWithArray(OgreGuardPng.SURFACE_WIDTH, OgreGuardPng.SURFACE_HEIGHT, array, virtualTime)
                            virtualShow.alpha = 1.0f
                            virtualLoaded.set(true)
                        }
                    } else {
                        showDefaultImage(array.resourceTag)
                    }
                }
            }
        })
    }

    /**
     * The animator is created once and reused; values run from 0 to 3 every 2000 ms and repeat
     * until cancelled.
     */
    private fun startNumberAnimation() {
        if (numberAnimator == null) {
            numberAnimator = ValueAnimator.ofInt(0, 3).setDuration(2000)
            numberAnimator?.setRepeatCount(ValueAnimator.INFINITE)
            numberAnimator?.addUpdateListener { animation ->
                val curNumber = animation.animatedValue as Int
                // The modulo keeps the index inside loadingTexts() even when that list has fewer
                // than four entries.
                actionButton.text = "" + VirtualPKConstant.loadingTexts()[curNumber % VirtualPKConstant.loadingTexts().size]
            }
        }
        numberAnimator?.start()
    }

    /**
     * The local balance check applies only to payType 1; noble payments (64) go straight to the
     * request and depend on the server's reply.
     */
    fun sendGift(authorId: String?, giftId: String, payType: Int) {
        if (payType == 1 && selectedGift != null) {
            if (selectedGift!!.amount > WalletManager.getBalance(UserUtilsLite.getUserId())) {
                giftSendManager.showNoEnoughBalanceDialog(context, R.string.virtual_pk_balance_not_enough)
                return
            }
        }
        // The request is issued before the mystery loading state below is set up, and its
        // callbacks later undo or replace that state.
        netTask = VirtualGuardNet
            .sendGuardPayment(authorId, giftId, payType, liveId, null,
                object : JsonRequestListener {
                    override fun onError(error: HttpError?, errno: Int, msg: String?, obj: JSONObject?) {
                        LogManager.getLogManager().i("virtualpk", "virtualpk send http result error=$errno msg=$msg payType=$payType")
                        // errno 2202 is handled as insufficient balance, with a dialog for payType
                        // 1 and a toast for 64; other errors show the server message when one
                        // exists.
                        if (errno == 2202) {
                            if (payType == 1) {
                                giftSendManager.showNoEnoughBalanceDialog(context, R.string.virtual_pk_balance_not_enough)
                            } else if (payType == 64) {
                                ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtils.getString(R.string.virtual_pk_noble_balance_not_enough))
                            }
                        } else if (msg != null) {
                            ToastUtils.showToast(AppEnvLite.getContext(), msg)
                        }
                        listener?.onTabSelected(2, null)
                        // Rolls back the mystery loading state: hides and resets the transform
                        // video, rebinds the cached occupy message without animation and stops the
                        // loading text.
                        if (tabItem?.occupyMessage?.isMystery ?: false) {
                            transformAnimView.alpha = 0.0f
                            transformAnimView.reset()
                            bindMessage(tabItem?.occupyMessage, false)
                            numberAnimator?.cancel()
                            // The button text and enabled state are restored only when a gift is
                            // selected.
                            if (selectedGift != null) {
                                updateActionText(selectedGift!!.victoryDifficultyText, tabItem?.canSend
                                    ?: true)
                            }
                        }
                    }

                    // For mystery occupants the reply's data object is parsed into a new TabItem;
                    // a missing or unparsable object hides the panel at once.
                    override fun onSuccess(obj: JSONObject?) {
                        val mystery = tabItem?.occupyMessage?.isMystery ?: false
                        if (mystery) {
                            val time = obj?.optLong("time")
                            val dataObj = obj?.optJSONObject("data")
                            dataObj?.let { dData ->
                                val bean: TabItem? = JSONUtils.fromJson(TabItem::class.java, dData.toString())
                                if (bean == null) {
                                    postHide(0)
                                    return
                                }
                                val sender = dData.optString("sender")
                                // The plugin is built from the reply's sender and time plus this
                                // view's liveId.
                                bean.plugin = bean.toPlugin(sender, time, liveId)
                                updateTabItem(bean)
                                // Scale is preset to 1.5 so playAnimation's first-frame bounce has
                                // room to shrink the tag back to 1.0.
                                monsterTagAnim.setScaleX(1.5f)
                                monsterTagAnim.setScaleY(1.5f)
                                if (bean.occupyMessage != null && bean.occupyMessage!!.appraise != null && bean.occupyMessage!!.appraise!!.android != null) {
                                    playAnimation(bean.occupyMessage!!.appraise!!.android!!)
                                }
                                listener?.onTabSelected(1, bean)
                                // The 2000 ms delay leaves the new occupant and animation visible
                                // before hideRunnable calls onConfirm; a non-mystery success hides
                                // at once.
                                postHide(2000)
                            } ?: run {
                                postHide(0)
                            }
                        } else {
                            postHide(0)
                        }
                    }
                })
        // Only mystery sends get the loading state: the button is disabled, the listener is told
        // the send started with code 0, and the transform video plays if one is configured.
        if (tabItem?.occupyMessage?.isMystery ?: false) {
            startNumberAnimation()
            actionButton.isEnabled = false
            listener?.onTabSelected(0, null)
            transformAnimView.alpha = 1.0f
            if (tabItem!!.occupyMessage != null && tabItem?.occupyMessage?.transform != null && tabItem?.occupyMessage?.transform?.android != null) {
                transformAnimView.play(tabItem?.occupyMessage?.transform?.android?.url,
                    tabItem?.occupyMessage?.transform?.android?.md5,
                    0, tabItem?.occupyMessage?.transform?.android?.width!!,
                    tabItem?.occupyMessage?.transform?.android?.height!!)
            }
        }
    }

    /**
     * Fades over 1000 ms, then resets the player and forces alpha back to 0 once the fade ends.
     */
    private fun fadeOutTransform() {
        ViewCompat.animate(transformAnimView)
            .alpha(0.0f)
            .setDuration(1000L)
            .setListener(object : ViewPropertyAnimatorListener {
                override fun onAnimationStart(view: View?) {}
                override fun onAnimationEnd(view: View?) {
                    transformAnimView.reset()
                    transformAnimView.alpha = 0f
                }

                override fun onAnimationCancel(view: View?) {}
            })
            .start()
    }

    /**
     * Animates the new occupant in, but copies only giftGuide and screenshot into the stored
     * tabItem; its occupyMessage object is not replaced, so a later rebind from tabItem shows the
     * old message.
     */
    private fun updateTabItem(bean: TabItem) {
        bindMessage(bean.occupyMessage, true)
        tabItem?.giftGuide = bean.giftGuide
        tabItem?.occupyMessage?.screenshot = bean.occupyMessage?.screenshot
        numberAnimator?.cancel()
        // After a mystery win the button shows giftGuide with no difficulty suffix and stays
        // disabled.
        updateActionText("", false)
    }

    /**
     * Mystery shows conProgress as a percent (40 gives "40%"); a total of 0 shows ---/---;
     * otherwise the formatted now and total, with the two parts in separate colours.
     */
    private fun updateProgressText(now: Long, total: Long, mystery: Boolean,
                                   conProgress: Int) {
        if (mystery) {
            val text = SpannableStringUtils.getBuilder("$conProgress%")
            text.setForegroundColor(resources.getColor(R.color.virtual_pk_progress_now))
            haemalProgressText.text = text.create()
            return
        }
        if (total == 0L) {
            val text = SpannableStringUtils.getBuilder("---")
            text.setForegroundColor(resources.getColor(R.color.virtual_pk_progress_now))
            text.append("/---")
            text.setForegroundColor(resources.getColor(R.color.virtual_pk_progress_total))
            haemalProgressText.text = text.create()
            return
        }

        val text = SpannableStringUtils.getBuilder(NumberUtils.formatNumber(now))
        text.setForegroundColor(resources.getColor(R.color.virtual_pk_progress_now))
        text.append("/" + NumberUtils.formatNumber(total))
        text.setForegroundColor(resources.getColor(R.color.virtual_pk_progress_total))
        haemalProgressText.text = text.create()
    }

    /**
     * Anchors always get a disabled button with the fixed text below; viewers get canSend as the
     * enabled flag and giftGuide, plus the gift text in brackets when it is not empty.
     */
    private fun updateActionText(gift: String?, canSend: Boolean) {
        actionButton.text = if (isAnchor) {
            actionButton.isEnabled = false
            "开播端不支持发起战斗"
        } else {
            actionButton.isEnabled = canSend
            ((tabItem?.giftGuide ?: "")
                    + if (TextUtils.isEmpty(gift)) "" else "($gift)")
        }
    }

    /**
     * A null message changes nothing; animate goes to the attribute rows, nickname, power and
     * level together so they update alike.
     */
    private fun bindMessage(message: PKMessage?, animate: Boolean) {
        if (message == null) {
            return
        }
        attrAdapter.setAnimate(animate)
        attrAdapter.setAttrs(message.attributeList)
        nicknameText.updateText(message.nickname ?: "",
            animate)
        powerText.updateText("" + message.power, animate)
        if (!message.levelStr.isNullOrEmpty()) {
            levelText.setText("" + message.levelStr, animate)
        } else {
            levelText.setText("", animate)
        }
        // Mystery occupants fill the bar with conProgress out of 100, and others with conNow out
        // of conTotal.
        if (message.isMystery) {
            haemalView.updateProgress(message.conProgress, 100)
        } else {
            haemalView.updateProgress(message.conNow.toInt(), message.conTotal.toInt())
        }
        updateProgressText(message.conNow, message.conTotal, message.isMystery,
            message.conProgress)
        // Picks the visible layout from isEmpty, which also reloads the background.
        if (message.isEmpty) {
            updateVirtualState(0)
        } else {
            updateVirtualState(2)
        }
        // Any message with an Android appraise source replays that animation on each bind.
        if (message.appraise != null && message.appraise!!.android != null) {
            playAnimation(message.appraise!!.android!!)
        }
    }

    /**
     * A single Runnable instance, so removeCallbacks in onDetachedFromWindow cancels every pending
     * hide, including several queued by repeated postHide calls.
     */
    private val hideRunnable = Runnable { listener?.onConfirm() }
    fun postHide(time: Long) {
        postDelayed(hideRunnable, time)
    }

    /**
     * Handles the help link, the fight button, the three gift choices and the two pay tabs by view
     * id.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            // Opens the rule page as a half-screen sheet at 75% height, marked landscape when the
            // display is landscape.
            R.id.virtual_pk_help -> {
                if (DisplayUtils.isLandscape()) {
                    val subscriptH5Inner = SubscriptH5Inner.create(CommonH5UrlConstants.VIRTUAL_PK_URL)
                    subscriptH5Inner.setHalfScreen(true)
                    subscriptH5Inner.setHeightRatio(0.75f)
                    subscriptH5Inner.setLandscape(true)
                    subscriptH5Inner.open()
                } else {
                    val inner = SubscriptH5Inner.create(CommonH5UrlConstants.VIRTUAL_PK_URL)
                    inner.setHalfScreen(true)
                    inner.setHeightRatio(0.75f)
                    inner.open()
                }
            }
            R.id.virtual_pk_fight -> {
                EventAgentWrapper.onEvent(context, "zhandou_button_click")
                // When checkMode returns true, the click stops after the event is logged and no
                // dialog appears.
                if (VirtualConfig.checkMode(VirtualConfig.currentMode, VirtualConfig.targetMode)) {
                    return
                }
                // Both onContinue and onConfirm send the selected gift with the current payType;
                // only onConfirm also calls listener.onCancel, and nothing happens without a
                // selected gift.
                NobleInvisibleHelper.getInstance().showInvisibleDialog(context, object : NobleInvisibleHelper.InvisibleDialogCallBack {
                    override fun onCancel() {
                    }

                    override fun onContinue() {
                        selectedGift?.giftId?.let {
                            sendGift(authorId, it, payType)
                        }
                    }

                    override fun onConfirm() {
                        selectedGift?.giftId?.let {
                            sendGift(authorId, it, payType)
                            listener?.onCancel()
                        }

                    }

                })
            }
            // The three gift branches keep exactly one item selected, point selectedGift at its
            // gift, refresh the button with its difficulty text (canSend defaults to true when no
            // tab is bound) and show its tip.
            R.id.virtual_pk_gift1 -> {
                gift1.isSelected = true
                gift2.isSelected = false
                gift3.isSelected = false
                selectedGift = gift1.gift
                updateActionText(if (selectedGift != null) selectedGift!!.victoryDifficultyText else null,
                    tabItem?.canSend ?: true)
                showGiftTip(gift1)
            }
            R.id.virtual_pk_gift2 -> {
                gift1.isSelected = false
                gift2.isSelected = true
                gift3.isSelected = false
                selectedGift = gift2.gift
                updateActionText(if (selectedGift != null) selectedGift!!.victoryDifficultyText else null,
                    tabItem?.canSend ?: true)
                showGiftTip(gift2)
            }
            R.id.virtual_pk_gift3 -> {
                gift1.isSelected = false
                gift2.isSelected = false
                gift3.isSelected = true
                selectedGift = gift3.gift
                updateActionText(if (selectedGift != null) selectedGift!!.victoryDifficultyText else null,
                    tabItem?.canSend ?: true)
                showGiftTip(gift3)
            }
            // The two pay-tab branches keep one tab selected, set payType to 1 or 64, and switch
            // every gift's pay icon to mode 0 or 1 to match.
            R.id.virtual_pk_normal -> {
                noblePayTab.isSelected = false
                normalPayTab.isSelected = true
                payType = 1
                gift1.setPayModeIcon(0)
                gift2.setPayModeIcon(0)
                gift3.setPayModeIcon(0)
            }
            R.id.virtual_pk_noble -> {
                noblePayTab.isSelected = true
                normalPayTab.isSelected = false
                payType = 64
                gift1.setPayModeIcon(1)
                gift2.setPayModeIcon(1)
                gift3.setPayModeIcon(1)
            }
        }
    }

    /**
     * Releases the surface and clears virtualLoaded, so a later attach with a surface change
     * rebuilds it; it also cancels the request, the loading animator and any pending hide.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        virtualShow.releasePngSurface()
        virtualLoaded.set(false)
        giftSendManager.release()
        netTask?.cancel()
        numberAnimator?.cancel()
        removeCallbacks(hideRunnable)
    }

    /**
     * The animate flag is shared by every row bound until it is changed again, and setAttrs
     * refreshes the whole list; a null list shows no rows.
     */
    inner class AttrAdapter(private val context: Context) : RecyclerView.Adapter<AttrHolder>() {
        private var attrs: List<PKAttr>? = null
        private var animate = false
        fun setAnimate(animate: Boolean) {
            this.animate = animate
        }

        fun setAttrs(attrs: List<PKAttr>?) {
            this.attrs = attrs
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttrHolder {
            return AttrHolder(PKAttrView(context))
        }

        override fun onBindViewHolder(holder: AttrHolder, position: Int) {
            // An index past the list is never asked for, because getItemCount returns the list's
            // size.
            holder.bindAttr(attrs?.get(position), animate)
        }

        override fun getItemCount(): Int {
            return attrs?.size ?: 0
        }
    }

    class AttrHolder(private val attrView: PKAttrView) : RecyclerView.ViewHolder(
        attrView
    ) {
        /**
         * A null attribute leaves the recycled row showing its previous contents, and a null value
         * is shown as an empty string.
         */
        fun bindAttr(attr: PKAttr?, animate: Boolean) {
            attr?.let { bean ->
                attrView.bind(bean.desc, bean.icon, bean.value ?: "", animate)
            }
        }
    }

    /**
     * Inflates into this view with attachToRoot true, so the findViewById calls below resolve
     * children of this panel; every val view field must be assigned here.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.virtual_pk_view, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        val containerView = findViewById<ConstraintLayout>(R.id.virtual_pk_container)
        // When the feature check passes, the inner container gets a fixed height of 495 dp in
        // place of its layout height.
        if (isVirtualPkEnabled()) {
            containerView.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(495f))
        }
        transformAnimView = findViewById(R.id.virtual_pk_videoanim)
        // FOCUS_CROP with focus point (0.5, 0) keeps the horizontal centre and the top edge of the
        // background visible when it is cropped.
        backgroundImage = findViewById<SimpleDraweeView>(R.id.virtual_pk_bg).apply {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
            hierarchy.setActualImageFocusPoint(PointF(0.5f, 0f))
        }
        infoIcon = findViewById(R.id.virtual_pk_info)
        showBg = findViewById(R.id.virtual_show_bg)
        monsterTagAnim = findViewById(R.id.virtual_pk_monster_tag)
        defaultImage = findViewById<SimpleDraweeView>(R.id.virtual_pk_default_image).apply {
            visibility = GONE
        }
        virtualShow = findViewById(R.id.virtual_show)
        attrAdapter = AttrAdapter(context)
        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        attrRecycler = findViewById<RecyclerView>(R.id.virtual_pk_attrs).apply {
            this.layoutManager = layoutManager
            adapter = attrAdapter
        }
        haemalView = findViewById(R.id.virtual_pk_haemal)
        timerText = findViewById<TextView>(R.id.virtual_pk_time).apply {
            typeface = GlobalFunctionsLite.getCondBlackFont()
        }
        nicknameText = findViewById(R.id.virtual_pk_name)
        val maxWidth = Resource.dp2px(150)
        // The outTextView and inTextView get identical styling, so the text looks the same
        // whichever one is showing.
        nicknameText.outTextView.apply {
            this.maxWidth = maxWidth
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f)
            maxLines = 1
            setTextColor(resources.getColor(R.color.virtual_pk_name_text))
            ellipsize = TextUtils.TruncateAt.END
            paint.isFakeBoldText = true
        }
        nicknameText.inTextView.apply {
            this.maxWidth = maxWidth
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f)
            maxLines = 1
            setTextColor(resources.getColor(R.color.virtual_pk_name_text))
            ellipsize = TextUtils.TruncateAt.END
            paint.isFakeBoldText = true
        }
        emptyNameText = findViewById<TextView>(R.id.virtual_pk_emptyname)
        powerText = findViewById(R.id.virtual_pk_power)
        val leftPadding = Resource.dp2px(28)
        val rightPadding = Resource.dp2px(10)

        powerText.outTextView.apply {
            typeface = GlobalFunctionsLite.getCondBlackFont()
            setBackgroundResource(R.drawable.virtual_pk_power_bg)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(leftPadding, 0, rightPadding, 0)
            setTextColor(resources.getColor(R.color.virtual_pk_power_text))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f)
        }
        powerText.inTextView.apply {
            typeface = GlobalFunctionsLite.getCondBlackFont()
            setBackgroundResource(R.drawable.virtual_pk_power_bg)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(leftPadding, 0, rightPadding, 0)
            setTextColor(resources.getColor(R.color.virtual_pk_power_text))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f)
        }
        levelText = findViewById(R.id.virtual_pk_level)
        levelText.apply {
            setTextTypeface(GlobalFunctionsLite.getCondBlackFont())
            setAnimationDuration(1000L)
            setDefaultText("")
            // Level text rolls upward over 1000 ms, and the characters listed are given to
            // KeepCharDirectionStrategy.
            setCharStrategy(KeepCharDirectionStrategy(Direction.SCROLL_UP,
                listOf('l', 'v', '.')))
            setAnimationInterpolator(AccelerateDecelerateInterpolator())
        }
        emptyImage = findViewById(R.id.virtual_pk_emptyimage)
        // The fight button is the view that onClick matches as R.id.virtual_pk_fight.
        actionButton = findViewById<TextView>(R.id.virtual_pk_fight).apply {
            setOnClickListener(this@VirtualPKView)
        }
        haemalName = findViewById(R.id.virtual_pk_haemalname)
        haemalProgressText = findViewById<TextView>(R.id.virtual_pk_haemal_progress).apply {
            typeface = GlobalFunctionsLite.getCondBlackFont()
        }
        // Cleared first so the list holds only gift1, gift2 and gift3, in the index order bindData
        // uses.
        giftItems.clear()
        gift1 = findViewById<PKGiftItemView>(R.id.virtual_pk_gift1).apply {
            giftItems.add(this)
        }
        gift2 = findViewById<PKGiftItemView>(R.id.virtual_pk_gift2).apply {
            giftItems.add(this)
        }
        gift3 = findViewById<PKGiftItemView>(R.id.virtual_pk_gift3).apply {
            giftItems.add(this)
        }
        findViewById<TextView>(R.id.virtual_pk_help).setOnClickListener(this)
        // Starts selected to agree with the default payType of 1, and both pay tabs are hidden
        // when the feature check fails.
        normalPayTab = findViewById<TextView>(R.id.virtual_pk_normal).apply {
            isSelected = true
            setOnClickListener(this@VirtualPKView)
            visibility = if (isVirtualPkEnabled()) VISIBLE else GONE
        }
        noblePayTab = findViewById<TextView>(R.id.virtual_pk_noble).apply {
            setOnClickListener(this@VirtualPKView)
            visibility = if (isVirtualPkEnabled()) VISIBLE else GONE
        }
        giftSendManager.loadWalletBalances()
    }
}
