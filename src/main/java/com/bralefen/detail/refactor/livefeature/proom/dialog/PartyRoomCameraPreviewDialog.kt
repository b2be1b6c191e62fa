package com.bralefen.detail.refactor.livefeature.proom.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.bralefen.lite.R
import com.bralefen.live.config.HardwareSupport
import com.bralefen.main.CameraPreviewDialog
import com.bralefen.utils.DisplayUtils

/**
 * The link's camera preview with the beauty panel and the link's modes. A mode's button picks the
 * mode and reports it at once (a party room links in it); start reports the picked mode, to a
 * normal room (source "normal") as the link's start.
 */
class PartyRoomCameraPreviewDialog(activity: Activity) : CameraPreviewDialog(activity, R.style.mf) {
    private var effectEnabled = true
    private var source = ""
    private var mode = "video"
    private val modeViews = mapOf(R.id.preview_mode_video to "video", R.id.preview_mode_ar to "ar", R.id.preview_mode_audio to "audio")

    override val layoutId: Int
        get() = R.layout.party_room_camera_preview

    override val contentWidth: Int
        get() = DisplayUtils.getScreenWidth()

    override val contentHeight: Int
        get() = DisplayUtils.dip2px(300f)

    /** Effects are off in the preview while a PK runs: the beauty panel is hidden. */
    fun setEffectEnabled(enabled: Boolean) {
        effectEnabled = enabled
    }

    fun setSource(source: String) {
        this.source = source
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBeautyView()?.visibility = if (effectEnabled) View.VISIBLE else View.GONE
        for (id in modeViews.keys) {
            findViewById<View>(id).setOnClickListener(this)
        }
        showMode()
    }

    private fun showMode() {
        for ((id, m) in modeViews) {
            findViewById<View>(id).alpha = if (m == mode) 1f else 0.5f
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.id ?: return
        if (id == R.id.qs) {
            if (source == "normal") getCallback()?.onStartLink(mode) else getCallback()?.onModeChosen(mode)
            return
        }
        mode = modeViews[id] ?: return
        showMode()
        when (mode) {
            "video" -> getCallback()?.onVideoChosen()
            "ar" -> getCallback()?.onArChosen()
            else -> getCallback()?.onAudioChosen()
        }
    }

    /** The preview draws the camera on the GL render path, which older devices lack. */
    object config {
        fun isEnabled(): Boolean = HardwareSupport.isSupported()
    }

    companion object {
        @JvmStatic
        fun canShow(): Boolean = config.isEnabled()
    }
}
