/*
 * Bottom sheet offering audio and video link toggles whose labels reflect the current
 * LinkAudioVideoBean. The bean must be set before show, which then refreshes the labels. Any tap
 * reports the choice to the listener and closes the dialog.
 */
package com.bralefen.pk

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.bralefen.lite.R
import com.bralefen.utils.DisplayUtils

class LinkAudioVideoDialog(context: Context) :
    Dialog(context, R.style.mf), View.OnClickListener {
    private var audioButton: TextView? = null
    private var videoButton: TextView? = null
    private var listener: LinkAudioVideoDialogListener? = null
    private var audioVideoBean: LinkAudioVideoBean? = null

    private fun initViews() {
        this.audioButton = findViewById(R.id.bkc)
        this.videoButton = findViewById(R.id.bky)
        audioButton?.setOnClickListener(this)
        videoButton?.setOnClickListener(this)
        findViewById<View>(R.id.bki).setOnClickListener(this)
    }

    private fun refreshButtons() {
        // A missing bean shows the same labels as a closed track, so both buttons fall back to
        // their off text.
        if (this.audioVideoBean == null || !this.audioVideoBean!!.isAllowAndOpenAudio) {
            audioButton?.setText(R.string.bh7)
        } else {
            audioButton?.setText(R.string.mr)
        }
        if (this.audioVideoBean == null || !this.audioVideoBean!!.isAllowAndOpenVideo) {
            videoButton?.setText(R.string.bhb)
        } else {
            videoButton?.setText(R.string.mv)
        }
    }

    protected fun setupWindow() {
        val dialogWindow: Window? = this.window
        setCanceledOnTouchOutside(true)
        if (dialogWindow != null) {
            val lp: WindowManager.LayoutParams = dialogWindow.attributes
            lp.height = -2
            lp.width = DisplayUtils.getScreenWidth()
            lp.gravity = Gravity.BOTTOM
            dialogWindow.setAttributes(lp)
            dialogWindow.setSoftInputMode(16)
        }
    }

    fun setAudioVideoBean(bean: LinkAudioVideoBean) {
        audioVideoBean = bean
    }

    fun setListener(l: LinkAudioVideoDialogListener?) {
        listener = l
    }

    /**
     * The first argument is true for video and false for audio; the second is that track's current
     * open state, for example false when no bean is set.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bkc -> {
                if (listener != null) {
                    listener!!.onAudioVideoChanged(false, audioVideoBean != null && audioVideoBean!!.isAllowAndOpenAudio)
                }
            }

            R.id.bky -> {
                if (listener != null) {
                    listener!!.onAudioVideoChanged(true, audioVideoBean != null && audioVideoBean!!.isAllowAndOpenVideo)
                }
            }


            else -> {}
        }
        // Runs for every click, including the bki view and taps with no listener set, so the sheet
        // closes after any tap.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is set before initViews because findViewById only finds views after
        // setContentView.
        setContentView(R.layout.k6)
        setupWindow()
        initViews()
    }

    override fun show() {
        // The first show triggers onCreate, so the buttons exist before refreshButtons runs; a
        // later setAudioVideoBean only changes the labels on the next show.
        super.show()
        if (audioVideoBean == null) {
            dismiss()
            return
        }
        refreshButtons()
    }
}
