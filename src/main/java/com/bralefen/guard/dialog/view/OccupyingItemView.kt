/*
 * Renders one row for an author entry: avatar, nickname, heat, charm level, a live marker, the
 * defender's avatar and level badge, and an action button. The button's label and enabled state
 * depend on status and on whether the current user is the defender. The first init block must
 * inflate the layout before the property initializers run, because Kotlin runs init blocks and
 * initializers in declaration order and each field is found with findViewById. occupyButton is
 * public so the owner can attach click handling, while bindData only sets its text and enabled
 * state.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.guard.dialog.bean.ExpeditionAuthorBean
import com.bralefen.lite.R
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.views.HostLevelView

class OccupyingItemView(context: Context) : ConstraintLayout(context) {

    // The layout has to be inflated before the child views below are looked up
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_occupying_item, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(72f))
    }

    private val expeditionIcon: SimpleDraweeView = findViewById(R.id.expedition_icon)
    private val heatText: TextView = findViewById<TextView>(R.id.expedition_heat).apply {
        this.typeface = GlobalFunctionsLite.getCondBlackFont()
    }
    private val hostLevelView: HostLevelView = findViewById(R.id.expedition_host_level)
    private val nameText: TextView = findViewById(R.id.expedition_name)
    private val livingText: TextView = findViewById(R.id.expedition_living)
    val occupyButton: TextView = findViewById(R.id.expedition_occupy)
    private val occupyIcon: SimpleDraweeView = findViewById(R.id.expedition_occupy_icon)
    private val defendLevelText: TextView = findViewById<TextView>(R.id.expedition_occupy_level).apply {
        this.typeface = GlobalFunctionsLite.getCondBlackFont()
    }

    /**
     * Each bind overwrites every widget it touches, which matters because rows are reused. A null
     * bean returns before anything changes.
     */
    fun bindData(expeditionAuthorBean: ExpeditionAuthorBean?) {
        if (expeditionAuthorBean == null) return
        if (!TextUtils.isEmpty(expeditionAuthorBean.avatar)) {
            FrescoImageLoader.getInstance().loadImage(expeditionIcon, expeditionAuthorBean.avatar, "virtualpk")
        } else {
            expeditionIcon.setActualImageResource(R.drawable.avatar_default)
        }
        nameText.setText(expeditionAuthorBean.nickname)
        heatText.setText(NumberUtils.formatNumber(expeditionAuthorBean.currentHeat))
        // A null defendInfo and an empty defendUid both fall back to the empty-defend image and
        // hide the level badge. INVISIBLE rather than GONE keeps the badge's space in the layout.
        expeditionAuthorBean.defendInfo?.run {
            if (TextUtils.isEmpty(defendUid)) {
                occupyIcon.setActualImageResource(R.drawable.defend_empty)
                defendLevelText.visibility = View.INVISIBLE
            } else {
                if (!TextUtils.isEmpty(avatar)) {
                    FrescoImageLoader.getInstance().loadImage(occupyIcon, avatar, "virtualpk")
                } else {
                    occupyIcon.setActualImageResource(R.drawable.avatar_default)
                }
                defendLevelText.visibility = View.VISIBLE
                defendLevelText.text = "lv.$levelStr"
                // isMystery only picks the badge background. The text is always lv. followed by
                // levelStr.
                if (isMystery) {
                    defendLevelText.setBackgroundResource(R.drawable.level_bg_mystery)
                } else {
                    defendLevelText.setBackgroundResource(R.drawable.level_bg_normal)
                }
            }
        } ?: run {
            occupyIcon.setActualImageResource(R.drawable.defend_empty)
            defendLevelText.visibility = View.INVISIBLE
        }
        // The live marker is hidden for an empty liveId and for the literal "0", so both count as
        // not live.
        livingText.visibility = if (TextUtils.isEmpty(expeditionAuthorBean.liveId) || TextUtils.equals(expeditionAuthorBean.liveId, "0")) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Status 0 always enables the button. For 1 and 2, the button is disabled with its own
        // label only when the defender uid matches the logged-in user id or its sub uid. Any other
        // status matches no branch and leaves the button's previous text and enabled state.
        when (expeditionAuthorBean.status) {
            0 -> {
                occupyButton.text = "去入侵"
                occupyButton.isEnabled = true
            }
            1 -> {
                if (TextUtils.equals(UserUtilsLite.getUserId(), expeditionAuthorBean.defendInfo?.defendUid) || TextUtils.equals(UserUtilsLite.getSubUid(), expeditionAuthorBean.defendInfo?.defendUid)) {
                    occupyButton.text = "已入侵"
                    occupyButton.isEnabled = false
                } else {
                    occupyButton.text = "去入侵"
                    occupyButton.isEnabled = true
                }
            }
            2 -> {
                if (TextUtils.equals(UserUtilsLite.getUserId(), expeditionAuthorBean.defendInfo?.defendUid) || TextUtils.equals(UserUtilsLite.getSubUid(), expeditionAuthorBean.defendInfo?.defendUid)) {
                    occupyButton.text = "已守护"
                    occupyButton.isEnabled = false
                } else {
                    occupyButton.text = "去入侵"
                    occupyButton.isEnabled = true
                }
            }
        }
        hostLevelView.setLevel(expeditionAuthorBean.charmLevel)
    }

}
