/*
 * Displays one attribute row: an icon, a name, a value and an optional addition, laid out
 * horizontally and centred vertically. Both constructors run the same inflation and view lookup,
 * one for creation in code and one for XML, so any change to the setup must be made in both. bind
 * then fills the row.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.lite.R

class HallAttrView : LinearLayout {
    /**
     * lateinit because each view is assigned in the constructors rather than at declaration.
     */
    private lateinit var iconView: SimpleDraweeView
    private lateinit var nameView: TextView
    private lateinit var valueView: TextView
    private lateinit var additionView: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_hall_attr, this, true)
        iconView = findViewById<SimpleDraweeView>(R.id.pk_attr_icon)
        nameView = findViewById<TextView>(R.id.pk_attr_name)
        valueView = findViewById<TextView>(R.id.pk_attr_value).apply { typeface = GlobalFunctionsLite.getCondBlackFont() }
        additionView = findViewById<TextView>(R.id.pk_attr_addition).apply { typeface = GlobalFunctionsLite.getCondBlackFont() }
        setOrientation(LinearLayout.HORIZONTAL)
        setGravity(Gravity.CENTER_VERTICAL)
    }

    /**
     * A null icon skips loading and keeps any icon already shown, while a null name leaves the
     * name text empty.
     */
    fun bind(name: String?, icon: String?, value: String, addition: String?) {
        nameView.text = name
        valueView.text = value
        if (icon != null) {
            FrescoImageLoader.getInstance().loadImage(iconView, icon, "virtualpk")
        }
        // The addition is hidden with GONE, not INVISIBLE, so a missing one takes no space in the
        // row.
        if (!addition.isNullOrEmpty()) {
            additionView.visibility = View.VISIBLE
            additionView.text = addition
        } else {
            additionView.visibility = View.GONE
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_hall_attr, this, true)
        iconView = findViewById<SimpleDraweeView>(R.id.pk_attr_icon)
        nameView = findViewById<TextView>(R.id.pk_attr_name)
        valueView = findViewById<TextView>(R.id.pk_attr_value).apply { typeface = GlobalFunctionsLite.getCondBlackFont() }
        additionView = findViewById<TextView>(R.id.pk_attr_addition).apply { typeface = GlobalFunctionsLite.getCondBlackFont() }
        setOrientation(LinearLayout.HORIZONTAL)
        setGravity(Gravity.CENTER_VERTICAL)
    }
}
