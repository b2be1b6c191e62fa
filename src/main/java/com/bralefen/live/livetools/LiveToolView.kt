/*
 * Compound tool button for the live tools panel: it inflates an icon, an on-indicator, a label and
 * a badge into itself, and fills the icon and label from XML attributes at construction. The panel
 * then calls its setters to dim, relabel or mark it.
 */
package com.bralefen.live.livetools

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.lite.R.styleable
import com.bralefen.lite.R

/**
 * 直播工具面板中的工具项
 */
class LiveToolView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var iconImage: SimpleDraweeView? = null
    private var onIndicator: ImageView? = null
    private var label: TextView? = null
    private var badge: ImageView? = null
    /**
     * True only when the badge exists and is VISIBLE; setBadgeVisible(false) makes it INVISIBLE,
     * so it still keeps its space.
     */
    val isBadgeVisible: Boolean
        get() = if (null != badge && badge!!.visibility == View.VISIBLE) {
            true
        } else false

    fun setEnabledState(isEnable: Boolean) {
        // Disabled tools render at half opacity and no longer perform clicks.
        alpha = if (isEnable) 1.0F else 0.5F
        isEnabled = isEnable
    }

    fun setIconResource(resId: Int) {
        iconImage?.setImageResource(resId)
    }

    fun loadIcon(resUrl: String) {
        FrescoImageLoader.getInstance().loadImage(iconImage, resUrl, "live_more")
    }

    fun setLabel(label: String?) {
        this.label?.text = label
    }

    fun setOnIndicator(isOn: Boolean) {
        onIndicator?.visibility = if (isOn) View.VISIBLE else View.GONE
    }

    fun setBadgeVisible(visible: Boolean) {
        badge?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    init {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.vy, this, true)
        iconImage = view.findViewById(R.id.b9g)
        onIndicator = view.findViewById(R.id.bav)
        label = view.findViewById(R.id.dww)
        badge = view.findViewById(R.id.ba2)
        if (context != null) {
            val typedArray = context.obtainStyledAttributes(attrs, styleable.j)
            if (typedArray != null) {
                // Attributes are read by index, 0 for the icon resource and 1 for the label; a
                // missing icon yields id 0.
                val resid = typedArray.getResourceId(0, 0)
                iconImage?.setImageResource(resid)
                val labelStr = typedArray.getString(1)
                label?.text = labelStr
                typedArray.recycle()
            }
        }
    }
}
