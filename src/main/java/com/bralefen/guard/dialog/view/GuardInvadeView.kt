/*
 * Shows an invasion panel inflated from view_guard_invade into this ConstraintLayout: a time text,
 * the invading author's icon and a HaemalView progress bar. Callers drive it by pushing text,
 * progress values and invader data, and the view keeps none of these values itself.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.lite.R

class GuardInvadeView : ConstraintLayout {
    private val timeView: TextView
    private val authorIconView: SimpleDraweeView
    private val haemalView: HaemalView

    /**
     * The only constructor takes an AttributeSet, matching inflation from layout XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_guard_invade, this, true)
        timeView = findViewById<TextView>(R.id.guard_invade_time).apply { typeface = GlobalFunctionsLite.getCondBlackFont() }
        val bgView = findViewById<ImageView>(R.id.guard_invade_bg)
        authorIconView = findViewById<SimpleDraweeView>(R.id.guard_invade_hosticon)
        val hostTipView = findViewById<ImageView>(R.id.guard_invade_hosttip)
        haemalView = findViewById<HaemalView>(R.id.guard_invade_haemal)
    }

    /**
     * In mystery mode the bar shows percent out of 100 and ignores conNow and conTotal, so percent
     * 35 fills 35/100. Otherwise it shows conNow out of conTotal.
     */
    fun updateProgress(conNow: Int, conTotal: Int, isMystery:Boolean = false, percent:Int = 0) {
        if(isMystery){
            haemalView.updateProgress(percent, 100)
        }else{
            haemalView.updateProgress(conNow, conTotal)
        }
    }

    /**
     * fightStatus is not read. With no invader or an empty icon URL nothing is loaded, so the
     * previous icon stays.
     */
    fun bindInvadeUser(fightStatus: Int, invadeData: VirtualPKInfo.InvadeUser?) {
        if (invadeData != null && !TextUtils.isEmpty(invadeData.invadeAuthorIcon)) {
            FrescoImageLoader.getInstance().loadImage(authorIconView, invadeData.invadeAuthorIcon, "virtualpk")
        }
    }

    fun setTime(timeStr: String) {
        timeView.text = timeStr
    }
}
