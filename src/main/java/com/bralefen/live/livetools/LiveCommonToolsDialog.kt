/*
 * Side panel of live-room tools built on BaseSidebar: initView binds each tool button to this
 * click handler, and onClick logs an analytics event for most tools, hands the action to the
 * Listener and usually dismisses the panel. The host pushes state in through updateToolStates,
 * setMuteState, setFlashlightState and the other setters, which change each LiveToolView's enabled
 * look, label or on-indicator. isSpeechRoom, stored by updateToolStates, picks the speech-room
 * event names and keeps the reverse, flashlight, beauty, paster, cute-face and gesture-magic tools
 * disabled. updateLayout sizes the panel for the current orientation, shows it and places the
 * beauty guide.
 */
package com.bralefen.live.livetools

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.bralefen.env.AppEnvLite
import com.bralefen.lite.R
import com.bralefen.live.AdjustLayout
import com.bralefen.live.LiveMoreMenu
import com.bralefen.live.landsidebar.BaseSidebar
import com.bralefen.live.tips.BeautifyPopupMenu.ItemClickListener
import com.bralefen.manager.PreferenceManager
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils

open class LiveCommonToolsDialog(activity: Activity?, private val listener: Listener?) :
    BaseSidebar(activity), View.OnClickListener {
    /**
     * Guide overlay that points at the beauty tool; updateLayout positions and shows it, and
     * tapping beauty hides it.
     */
    private var container: View? = null
    /**
     * Grid holding the tools; updateLayout sets its column count for each orientation.
     */
    private var adjustLayout: AdjustLayout? = null
    private var reverseView: LiveToolView? = null
    private var flashlightView: LiveToolView? = null
    /**
     * Separate from flashlightView: its label and indicator follow the Listener's toggleFlashlight
     * result and updateToolStates.
     */
    private var flashlightToggle: LiveToolView? = null
    private var muteView: LiveToolView? = null
    private var closeView: LiveToolView? = null
    private var bigCharacterView: LiveToolView? = null
    private var soundEffectView: LiveToolView? = null
    private var beautyView: LiveToolView? = null
    private var pasterView: LiveToolView? = null
    private var cuteFaceView: LiveToolView? = null
    private var gestureMagicView: LiveToolView? = null
    private var atmosphereView: LiveToolView? = null
    /**
     * Set only by updateToolStates; it stays false until then, so earlier clicks log the liveroom
     * event names.
     */
    private var isSpeechRoom = false
    /**
     * Read only by updateLayout, together with the stored preference, to decide whether the guide
     * appears.
     */
    private var showGuide = false
    /**
     * Initial size is a fixed width from a dimension resource and full parent height; updateLayout
     * later replaces both.
     */
    override fun initWindow() {
        super.initWindow()
        val activity = getActivity()
        width = activity.resources.getDimensionPixelSize(R.dimen.to)
        height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun initView() {
        container = findViewById(R.id.buz)
        // Each lookup is cast to a nullable type, so a missing id leaves the field null and every
        // later call on it does nothing.
        adjustLayout = findViewById(R.id.en) as AdjustLayout?
        reverseView = findViewById(R.id.bo9) as LiveToolView?
        reverseView?.setOnClickListener(this)
        flashlightView = findViewById(R.id.bny) as LiveToolView?
        flashlightView?.setOnClickListener(this)
        flashlightToggle = findViewById(R.id.bo3) as LiveToolView?
        flashlightToggle?.setOnClickListener(this)
        muteView = findViewById(R.id.bo4) as LiveToolView?
        muteView?.setOnClickListener(this)
        closeView = findViewById(R.id.bno) as LiveToolView?
        closeView?.setOnClickListener(this)
        bigCharacterView = findViewById(R.id.bo0) as LiveToolView?
        bigCharacterView?.setOnClickListener(this)
        soundEffectView = findViewById(R.id.bo8) as LiveToolView?
        soundEffectView?.setOnClickListener(this)
        beautyView = findViewById(R.id.bo2) as LiveToolView?
        beautyView?.setOnClickListener(this)
        pasterView = findViewById(R.id.bnx) as LiveToolView?
        pasterView?.setOnClickListener(this)
        cuteFaceView = findViewById(R.id.bnw) as LiveToolView?
        cuteFaceView?.setOnClickListener(this)
        gestureMagicView = findViewById(R.id.bo1) as LiveToolView?
        gestureMagicView?.setOnClickListener(this)
        atmosphereView = findViewById(R.id.bnq) as LiveToolView?
        atmosphereView?.setOnClickListener(this)
    }

    /**
     * Dispatches by view id; ids not listed are ignored.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            // Close tells the Listener before dismissing and logs no event.
            R.id.bno -> {
                listener?.onCloseClick()
                dismiss()
            }

            R.id.bnq -> {
                EventAgentWrapper.onEvent(
                    getActivity(),
                    if (isSpeechRoom) "speechroom_atmosphere" else "liveroom_livetool_atmosphere"
                )
                listener?.onAtmosphereClick()
                dismiss()
            }

            R.id.bnw -> {
                EventAgentWrapper.onEvent(getActivity(), "liveroom_livetool_cuteface")
                listener?.onCuteFaceClick()
                dismiss()
            }

            R.id.bnx -> {
                EventAgentWrapper.onEvent(getActivity(), "liveroom_livetool_paster")
                listener?.onPasterClick()
                dismiss()
            }

            // The panel stays open; flashlightView changes only through setFlashlightOn or
            // setFlashlightState.
            R.id.bny -> listener?.onFlashlightClick()
            R.id.bo0 -> {
                EventAgentWrapper.onEvent(
                    getActivity(),
                    if (isSpeechRoom) "speechroom_livetool_bigcharacter" else "liveroom_livetool_bigcharacter"
                )
                // The event is already logged when tools are blocked; a blocked tap keeps the
                // panel open and skips the Listener. Here the panel is dismissed before the
                // Listener runs, the reverse of most other tools.
                if (listener != null && listener.isToolBlocked()) {
                    return
                }
                dismiss()
                listener?.onBigCharacterClick()
            }

            R.id.bo1 -> {
                EventAgentWrapper.onEvent(getActivity(), "liveroom_livetool_gesturemagic")
                listener?.onGestureMagicClick()
                dismiss()
            }

            R.id.bo2 -> {
                EventAgentWrapper.onEvent(getActivity(), "liveroom_livetool_beauty")
                // Hides the guide and records it as shown, so later updateLayout calls leave it
                // hidden.
                container?.visibility = View.GONE
                listener?.onBeautyClick()
                dismiss()
                PreferenceManager.setBeautyGuideShown()
            }

            R.id.bo3 -> {
                if (listener != null) {
                    val values = HashMap<String, String>()
                    // A true result maps to status off, label av1 and a hidden indicator; false
                    // maps to on, av4 and a shown indicator. This matches updateToolStates, where
                    // flashlightOff selects av1 and clears the indicator. Without a Listener
                    // nothing changes and nothing is logged.
                    if (listener.toggleFlashlight()) {
                        values["status"] = "off"
                        flashlightToggle?.setLabel(StringUtils.getString(R.string.av1))
                        flashlightToggle?.setOnIndicator(false)
                    } else {
                        values["status"] = "on"
                        flashlightToggle?.setLabel(StringUtils.getString(R.string.av4))
                        flashlightToggle?.setOnIndicator(true)
                    }
                    EventAgentWrapper.onEvent(getActivity(), "liveroom_livetool_flashlight", values)
                }
            }

            R.id.bo4 -> listener?.onMuteClick()
            R.id.bo8 -> {
                EventAgentWrapper.onEvent(
                    getActivity(),
                    if (isSpeechRoom) "speechroom_livetool_soundeffect" else "liveroom_livetool_soundeffect"
                )
                // The checks run in order: blocked returns silently, linking shows a toast. Both
                // keep the panel open after the event was logged.
                if (listener != null && listener.isToolBlocked()) {
                    return
                }
                if (listener != null && listener.isLinking()) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "连线中 不支持音效功能")
                    return
                }
                dismiss()
                listener?.onSoundEffectClick()
            }

            R.id.bo9 -> {
                EventAgentWrapper.onEvent(getActivity(), "liveroom_livetool_reverse")
                // Reverse keeps the panel open.
                listener?.onReverseClick()
            }
        }
    }

    /**
     * Logs the same event as the toggle but changes flashlightView's enabled state, not its
     * indicator: false dims it to half opacity and disables clicks.
     */
    fun setFlashlightOn(isOn: Boolean) {
        val values = HashMap<String, String>()
        values["status"] = if (isOn) "on" else "off"
        EventAgentWrapper.onEvent(getActivity(), "liveroom_livetool_flashlight", values)
        flashlightView?.setEnabledState(isOn)
    }

    /**
     * Sets the indicator only; the toast picks a5z when on and a5y when off.
     */
    fun setFlashlightState(isOn: Boolean, showToast: Boolean) {
        flashlightView?.setOnIndicator(isOn)
        if (showToast) {
            ToastUtils.showToast(
                getActivity(),
                StringUtils.getString(if (isOn) R.string.a5z else R.string.a5y)
            )
        }
    }

    protected fun getListener(): Listener? {
        return listener
    }

    /**
     * Logs isOn as the status, then sets the indicator to its inverse: isOn true hides it.
     * updateSwitch, in contrast, passes its value straight through.
     */
    fun setMuteState(isOn: Boolean, showToast: Boolean) {
        val values = HashMap<String, String>()
        values["status"] = if (isOn) "on" else "off"
        EventAgentWrapper.onEvent(
            getActivity(),
            if (isSpeechRoom) "speechroom_livetool_mute" else "liveroom_livetool_mute",
            values
        )
        if (showToast) {
            val text: String = if (isOn) {
                StringUtils.getString(R.string.ax4)
            } else {
                StringUtils.getString(R.string.ax3)
            }
            ToastUtils.showToast(getActivity(), text)
        }
        muteView?.setOnIndicator(!isOn)
    }

    /**
     * Takes effect only on the next updateLayout call.
     */
    fun setShowGuide(showGuide: Boolean) {
        this.showGuide = showGuide
    }

    /**
     * Calls show() itself. Portrait gets 2 columns at 120dp wide and landscape 3 columns at 190dp;
     * both use the decor view height minus the status bar height, e.g. 2340 - 80 = 2260 px.
     */
    fun updateLayout() {
        if (mContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adjustLayout?.setColumnCount(2)
            width =
                DisplayUtils.dip2px(120f)
            val barHeight = DisplayUtils.getStatusBarHeight(getActivity())
            height = getActivity().window.decorView.height - barHeight
        } else {
            adjustLayout?.setColumnCount(3)
            width =
                DisplayUtils.dip2px(190f)
            val barHeight = DisplayUtils.getStatusBarHeight(getActivity())
            height = getActivity().window.decorView.height - barHeight
        }
        updateAtmosphereView()
        show()
        if (showGuide && !PreferenceManager.isBeautyGuideShown()) {
            // 引导提示定位到美颜按钮下方
            beautyView?.post {
                val x = beautyView?.x
                val y = beautyView?.y
                container?.x = x ?: 0f
                container?.y = (y ?: 0f) + DisplayUtils.dip2px(45f)
            }
            container?.visibility = View.VISIBLE
        } else {
            container?.visibility = View.GONE
        }
    }

    private fun updateAtmosphereView() {
        // Enabled unless the Listener reports it disabled; a null Listener leaves it enabled,
        // since null != true.
        atmosphereView?.setEnabledState(listener?.isAtmosphereDisabled() != true)
    }

    private fun updateReverseView(isSpeechRoom: Boolean) {
        reverseView?.setEnabledState(!isSpeechRoom)
    }

    /**
     * Stores speechRoom first, so later clicks and setPkPending use it. In a speech room the
     * flashlight, toggle, beauty, paster, cute-face and gesture-magic tools are disabled, while
     * sound effects follow soundEffectEnable alone.
     */
    fun updateToolStates(
        reverseEnable: Boolean,
        flashlightEnable: Boolean,
        reservedEnable: Boolean,
        soundEffectEnable: Boolean,
        flashlightToggleEnable: Boolean,
        flashlightOff: Boolean,
        reservedOption: Boolean,
        reservedState: Boolean,
        reservedFlag: Boolean,
        authorShopUrl: String,
        reservedSwitch: Boolean,
        speechRoom: Boolean
    ) {
        isSpeechRoom = speechRoom
        reverseView?.setEnabledState(reverseEnable && !speechRoom)
        flashlightView?.setEnabledState(flashlightEnable && !speechRoom)
        val toggleEnable = flashlightToggleEnable && !speechRoom
        flashlightToggle?.setEnabledState(toggleEnable)
        flashlightToggle?.setLabel(
            if (flashlightOff) {
                StringUtils.getString(R.string.av1)
            } else {
                StringUtils.getString(R.string.av4)
            }
        )
        // Shows only when the toggle is usable and on: flashlightToggleEnable true with
        // flashlightOff false shows it, and a speech room always hides it.
        flashlightToggle?.setOnIndicator(toggleEnable && !flashlightOff)
        soundEffectView?.setEnabledState(soundEffectEnable)
        beautyView?.setEnabledState(!speechRoom)
        pasterView?.setEnabledState(!speechRoom)
        cuteFaceView?.setEnabledState(!speechRoom)
        gestureMagicView?.setEnabledState(!speechRoom)
        updateReverseView(speechRoom)
    }

    /** While the room's overlay is cleared, the tools that draw on it (paster, cute face) are off. */
    fun setPkPending(pending: Boolean) {
        // Both stay off in a speech room even when pending is false, as in updateToolStates.
        pasterView?.setEnabledState(!pending && !isSpeechRoom)
        cuteFaceView?.setEnabledState(!pending && !isSpeechRoom)
    }

    /** The mute switch changed outside the panel; its indicator follows. */
    fun updateSwitch(checked: Boolean, animate: Boolean) {
        // Sets the indicator to checked directly, whereas setMuteState shows it for isOn false.
        muteView?.setOnIndicator(checked)
    }

    /** Sound effects apply while no music plays, as in updateToolStates. */
    fun updatePlayState(playing: Boolean, isError: Boolean) {
        // Example: playing true with isError false disables sound effects, and an error while
        // playing enables them again.
        soundEffectView?.setEnabledState(!playing || isError)
    }

    override fun getStyleRes(): Int {
        return R.style.fg
    }

    override fun getLayoutRes(): Int {
        return R.layout.md
    }

    /**
     * onClick calls these callbacks, and the two query methods gate big character and sound
     * effect. Callbacks used there but not declared here, such as onAtmosphereClick, come from the
     * inherited interfaces.
     */
    interface Listener : LiveMoreMenu.LiveMoreClickListener, ItemClickListener {
        fun onCloseClick()
        fun onPasterClick()
        fun onCuteFaceClick()

        /** The mirror switch; true when mirrored afterwards. */
        fun toggleFlashlight(): Boolean
        fun onMuteClick()
        fun onSoundEffectClick()
        fun onReverseClick()

        /** True while the room's tools are blocked. */
        fun isToolBlocked(): Boolean
        /**
         * Checked only by sound effect, after isToolBlocked.
         */
        fun isLinking(): Boolean
    }
}
