package com.bralefen.views.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.guard.dialog.view.HaemalView
import com.bralefen.lite.R
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The guard's card on the pendant: its avatar, name and level, the guard countdown and its health
 * bar. A mystery user shows neither name nor avatar; a monster has no avatar.
 */
class GruadGiftView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val avatarView: SimpleDraweeView
    private val nameView: TextView
    private val levelView: TextView
    private val timeView: TextView
    private val haemalView: HaemalView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_guard_gift, this, true)
        avatarView = findViewById(R.id.guard_gift_avatar)
        nameView = findViewById(R.id.guard_gift_name)
        levelView = findViewById(R.id.guard_gift_level)
        timeView = findViewById<TextView>(R.id.guard_gift_time).apply { typeface = GlobalFunctionsLite.getCondBlackFont() }
        haemalView = findViewById(R.id.guard_gift_haemal)
    }

    fun bindGuardUser(isMonstor: Boolean, isMystery: Boolean, nickname: String?, avatar: String?, levelStr: String?) {
        nameView.text = if (isMystery) context.getString(R.string.guard_mystery) else nickname
        levelView.text = levelStr
        avatarView.visibility = if (isMonstor || isMystery) GONE else VISIBLE
        if (!isMonstor && !isMystery && !avatar.isNullOrEmpty()) {
            FrescoImageLoader.getInstance().loadImage(avatarView, avatar, "virtualpk")
        }
    }

    /** As GuardInvadeView's: a mystery guard's bar shows percent out of 100. */
    fun updateProgress(conNow: Int, conTotal: Int, isMystery: Boolean = false, percent: Int = 0) {
        if (isMystery) haemalView.updateProgress(percent, 100) else haemalView.updateProgress(conNow, conTotal)
    }

    fun setTime(timeStr: String) {
        timeView.text = timeStr
    }

    fun releaseView() {
        avatarView.controller = null
    }
}
