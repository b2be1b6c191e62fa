/*
 * Renders a label virtual view as a TextView. Text, size and colour are refreshed together, only
 * when the virtual view's text flag is set.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyLabelView
import com.bralefen.dylayout.virtual.views.DyView

class DyLabelRenderView(dyContext: DyContext, dyView: DyLabelView, parent: DyView?) :
    DyBaseRenderView<DyLabelView>(dyContext, dyView, parent) {

    override fun createView(context: Context): View? {
        val view = TextView(context)
        view.id = viewId
        return view
    }

    override fun onConfigure(context: Context) {
        // Sets the flag so the bind that follows create() fills in the text.
        dyView.textChanged.set(true)
    }

    override fun onBind(context: Context) {
        super.onBind(context)
        val view = renderedView as? TextView ?: return
        if (dyView.textChanged.getAndSet(false)) {
            view.text = dyView.getText()
            // The size is in the layout's base-width units and is scaled to screen pixels by
            // DyUtils.px.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DyUtils.px(dyView.getSize()).toFloat())
            try {
                view.setTextColor(Color.parseColor(dyView.getColor()))
            } catch (e: IllegalArgumentException) {
                // A colour string that Color.parseColor rejects falls back to white.
                view.setTextColor(Color.WHITE)
            }
        }
    }
}
