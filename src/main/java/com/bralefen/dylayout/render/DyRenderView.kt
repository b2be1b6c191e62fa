/*
 * Builds a generic ConstraintLayout container for a DyView and keeps its children in step with the
 * model. createView adds the current children and removes them from the pending child queue so
 * onBind does not add them a second time. When a reload is flagged, onBind clears the container.
 * It then drains the queue, placing each child at its index.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyView

open class DyRenderView<T : DyView>(
    dyContext: DyContext,
    dyView: T,
    parent: DyView?
): DyBaseRenderView<T>(dyContext, dyView, parent) {

    override fun onConfigure(context: Context) {

    }

    override fun onBind(context: Context) {
        super.onBind(context)
        if (dyView.getReloading().get()) {
            dyView.getReloading().set(false)
            // Drop the current child views before the queued ones are added
            val p = renderedView
            (p as? ViewGroup)?.removeAllViews()
        }

        if (dyView.getChildQueue().isNotEmpty()) {
            // The queue is copied before the loop and cleared only after every entry is handled.
            for (child in dyView.getChildQueue().toList()) {
                val item = child.createRenderView(context)
                val index = child.index
                item?.run {
                    val p = this@DyRenderView.renderedView
                    (p as? ViewGroup)?.also { vg ->
                        if (index < 0 || index > vg.childCount) {
                            vg.addView(this.getView())
                        } else {
                            vg.addView(this.getView(), index)
                        }
                    }
                }
            }
            dyView.getChildQueue().clear()
        }
    }

    override fun createView(context: Context): View? {
        val layout = ConstraintLayout(context)
        layout.id = viewId

        for (child in dyView.getChildren().toList()) {
            val item = child.createRenderView(context)
            item?.run {
                layout.addView(this.getView())
                if (this@DyRenderView.dyView.getChildQueue().contains(child)) {
                    this@DyRenderView.dyView.getChildQueue().remove(child)
                }
            }
        }

        return layout
    }
}
