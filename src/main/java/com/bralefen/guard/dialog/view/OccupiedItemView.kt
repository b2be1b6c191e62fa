/*
 * A 72dp-high row for one occupying user, showing their avatar, level, name, live badge, heat and
 * the seconds left before their slot expires. bindUser fills every field once from the bean.
 * updateCountdown refreshes only the countdown text, posting the change through JobWorker to the
 * UI thread, so the caller can supply new seconds on each tick.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.guard.dialog.holder.VirtualBaseHolder
import com.bralefen.guard.model.OccupiedUserBean
import com.bralefen.lite.R
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JobWorker
import com.bralefen.utils.NumberUtils
import com.bralefen.views.HostLevelView

class OccupiedItemView(context: Context) : ConstraintLayout(context) {

    init {
        // Inflation has to come before the property initializers below, whose findViewById calls
        // need the inflated children.
        LayoutInflater.from(context).inflate(R.layout.occupied_item_view, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(72f))
    }

    private val countdownView = findViewById<TextView>(R.id.expedition_countdown).apply {
        typeface = GlobalFunctionsLite.getCondBlackFont()
    }
    private val heatView = findViewById<TextView>(R.id.expedition_heat).apply {
        typeface = GlobalFunctionsLite.getCondBlackFont()
    }

    private val avatarView = findViewById<SimpleDraweeView>(R.id.expedition_icon)
    private val liveView = findViewById<TextView>(R.id.img_expedition_living)
    private val levelView = findViewById<HostLevelView>(R.id.host_level_view)
    private val nameView = findViewById<TextView>(R.id.tv_name)

    fun bindUser(bean: OccupiedUserBean?) {
        if(null == bean) {
            return
        }
        FrescoImageLoader.getInstance().loadImage(avatarView, bean.avatar, "virtualpk")
        levelView.setLevel(bean.level)
        nameView.text = bean.nickname
        // The live badge is hidden when liveId is empty or the string "0".
        liveView.visibility = if(TextUtils.isEmpty(bean.liveId) || TextUtils.equals(bean.liveId, "0")) View.GONE else View.VISIBLE
        heatView.text = NumberUtils.formatNumber(bean.currentHeat)


        // localExpireTime is compared with elapsedRealtime, so it must be in milliseconds on that
        // clock. Integer division rounds toward zero: 61,900 ms left gives 61 seconds, and an
        // expiry already in the past shows 0.
        val ttl = (bean.localExpireTime - SystemClock.elapsedRealtime()) / 1000
        val seconds  = if(ttl < 0) 0L else ttl
        countdownView.text = VirtualBaseHolder.formatTime(seconds)
    }

    fun updateCountdown(seconds: Long) {
        // The text is set in onComplete, which JobWorker runs on the UI thread, so this method can
        // be called from a background thread.
        JobWorker.submitOnUiThread(object: JobWorker.Task<Any>() {
            override fun onComplete(result: Any?) {
                countdownView.text = VirtualBaseHolder.formatTime(seconds)
            }
        })
    }
}
