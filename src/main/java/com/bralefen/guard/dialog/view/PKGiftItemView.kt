/*
 * Shows one selectable gift tile: an icon background, a name, an optional tag image and a price
 * that an active price buff can reduce. bind stores the gift, fills the views and then calls
 * updateAmount. updateAmount is public, so the price can also be refreshed on its own.
 * setPayModeIcon swaps the drawable at the start of the price text.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.guard.dialog.bean.PKGift
import com.bralefen.lashou.view.buff.BuffGiftManager
import com.bralefen.lite.R
import com.bralefen.utils.StringUtils
import kotlin.math.abs
import kotlin.math.ceil

class PKGiftItemView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {

    // The layout has to be inflated before the child views below are looked up
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pk_gift_item, this, true)
    }

    private val bgImage: SimpleDraweeView = findViewById(R.id.pk_item_bg)
    private val nameText: TextView = findViewById<TextView>(R.id.pk_item_name)
    private val amountText: TextView = findViewById<TextView>(R.id.pk_item_amount).apply {
        this.typeface = GlobalFunctionsLite.getCondBlackFont()
    }

    init {
        val bottomBg: ImageView = findViewById(R.id.pk_item_bottom_bg)
    }

    /**
     * FOCUS_CROP with focus point (1, 0) keeps the top-right corner of the tag image in view when
     * it is cropped.
     */
    private val bottomBgImage: SimpleDraweeView = findViewById<SimpleDraweeView>(R.id.pk_item_tag).apply {
        this.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
        this.hierarchy.setActualImageFocusPoint(PointF(1f, 0f))
    }
    private val buffTag: TextView = findViewById<TextView>(R.id.pk_item_buff_tag)

    var gift: PKGift? = null
        private set

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
    }


    /**
     * A null name or icon leaves the previous value in place. The tag image is shown only when
     * tagImg is non-empty.
     */
    fun bind(pkGift: PKGift) {
        gift = pkGift
        pkGift.name?.let {
            nameText.text = it
        }

        pkGift.icon?.let {
            FrescoImageLoader.getInstance().loadImage(bgImage, it, "virtualpk")
        }
        bottomBgImage.isVisible = if (!TextUtils.isEmpty(pkGift.tagImg)) {
            FrescoImageLoader.getInstance().loadImage(bottomBgImage, pkGift.tagImg, "virtualpk")
            true
        } else {
            false
        }
        // Selection state comes from the gift itself, so rebinding a reused tile restores the
        // right highlight.
        isSelected = pkGift.selected
        updateAmount(pkGift.amount, pkGift.no_buff)
    }

    /**
     * The buff applies only when no_buff is 0 and the price buff is active. The tag shows the
     * ratio times ten and drops the decimal when it is whole: a ratio of 0.75 gives 7.5, while 0.5
     * gives 5. The shown amount is rounded up, so 99 at 0.75 is 74.25 and displays 75. Otherwise
     * the raw amount is shown and the tag is hidden.
     */
    fun updateAmount(amount: Long, no_buff: Int) {
        var amounts = amount
        if (no_buff == 0 && BuffGiftManager.getInstance().isBuffActive("price")) {
            buffTag.visibility = View.VISIBLE
            val ratio = BuffGiftManager.getInstance().getBuffRatio("price") * 10
            val intRatio = ratio.toInt()
            val diff: Float = abs((ratio - intRatio).toDouble()).toFloat()
            if (diff > 0) {
                buffTag.text = StringUtils.getString(R.string.buff_discount_format, "" + ratio.toString())
            } else {
                buffTag.text = StringUtils.getString(R.string.buff_discount_format, "" + intRatio.toString())
            }
            if (BuffGiftManager.getInstance().isBuffActive("price")) {
                amounts = ceil(amount.toDouble() * BuffGiftManager.getInstance().getBuffRatio("price")).toLong()
            }

        } else {
            buffTag.visibility = View.GONE
        }
        amountText.text = amounts.toString()
    }

    fun setPayModeIcon(payMode: Int) {
        if (payMode == 0) {
            amountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pay_mode_default, 0, 0, 0)
        } else {
            amountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pay_mode_alternate, 0, 0, 0)
        }
    }

}
