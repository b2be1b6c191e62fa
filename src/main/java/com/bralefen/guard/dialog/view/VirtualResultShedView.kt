/*
 * Shows one stone entry as an icon, a name and a count, with the count drawn in the number
 * typeface that either constructor sets. bindStone fills all three from a VirtualPKInfo.Stone.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.lite.R

class VirtualResultShedView : ConstraintLayout {
    private val iconView: SimpleDraweeView
    private val nameView: TextView
    private val numView: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.ajy, this, true)
        iconView = findViewById(R.id.d3g)
        nameView = findViewById(R.id.d3h)
        numView = findViewById<TextView>(R.id.d3i).apply {
            typeface = GlobalFunctionsLite.getNumberTypeface()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.ajy, this, true)
        iconView = findViewById(R.id.d3g)
        nameView = findViewById(R.id.d3h)
        numView = findViewById<TextView>(R.id.d3i).apply {
            typeface = GlobalFunctionsLite.getNumberTypeface()
        }
    }

    fun bindStone(stone: VirtualPKInfo.Stone) {
        numView.text = stone.num.toString()
        nameView.text = stone.name
        // Color.parseColor throws on text it cannot read, so the catch keeps a bad color from
        // failing the whole bind after the count and name are already set.
        try {
            nameView.setTextColor(Color.parseColor(stone.color))
        } catch (e: Exception) {
            // malformed or missing color keeps the default text color
        }
        // With no icon nothing is loaded, so a reused view keeps the image it showed before.
        if (stone.icon.isNullOrEmpty().not()) {
            FrescoImageLoader.getInstance().loadImage(iconView, stone.icon, "virtualpk")
        }
    }
}
