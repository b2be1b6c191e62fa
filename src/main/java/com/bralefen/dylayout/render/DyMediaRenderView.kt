/*
 * Renders a media seat as a container that holds a loading overlay and the model's child views,
 * and reports the container's on-screen rectangle to the DyContext for that seat. createView
 * registers this render view under its seat and installs a layout listener that refreshes the
 * bounds on every layout pass. When the model's changed flag is set, onBind re-registers and
 * resends the cached bounds. onBind also forwards the model's fps info for its uid.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyMediaView
import com.bralefen.dylayout.virtual.views.DyView
import com.bralefen.proom.views.ViewLayoutListener
import com.bralefen.proom.views.VisibleConstraintLayout

class DyMediaRenderView(
    dyContext: DyContext,
    dyView: DyMediaView,
    parent: DyView?
): DyRenderView<DyMediaView>(dyContext, dyView, parent) {

    override fun onConfigure(context: Context) {

    }

    override fun onBind(context: Context) {
        super.onBind(context)
        if (dyView.getChanged().get()) {
            dyContext.registerMediaView(dyView.getSeat(), this)
            setLoadingVisible(false)
            // bounds stays empty until the first layout pass, so nothing is sent before the view
            // has a position; a copy is passed here, while the layout listener passes the reused
            // rectangle itself.
            if (!bounds.isEmpty) {
                dyContext.updateMediaBounds(dyView.getSeat(), Rect(bounds), dyView.getCamera(), dyView.getUid(), false)
            }
            dyView.getChanged().set(false)
        }
        if (dyView.getUid() != null) {
            dyContext.updateFpsInfo(dyView.getUid()!!, dyView.getFpsInfo())
        } else {
            // Without a uid there is no head image to load, so the overlay stays hidden.
            setLoadingVisible(false)
        }
    }

    override fun createView(context: Context): View? {
        val layout = VisibleConstraintLayout(context)
        layout.id = viewId
        val lay = DyVideoLoadingRenderView(context, null)
        lay.visibility = View.GONE
        // MATCH_CONSTRAINT with all four edges tied to the container's own id stretches the
        // overlay to fill it; because it is added first, it draws beneath the children added next.
        val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        lp.topToTop = viewId
        lp.bottomToBottom = viewId
        lp.leftToLeft = viewId
        lp.rightToRight = viewId
        layout.addView(lay, lp)
        loadingView = lay

        for (child in dyView.getChildren().toList()) {
            val item = child.createRenderView(context)
            item?.run {
                layout.addView(this.getView())
            }
        }

        dyContext.registerMediaView(dyView.getSeat(), this)

        layout.setViewLayoutListener(object : ViewLayoutListener {
            override fun onLayoutChanged(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
                // Screen position plus layout size gives the bounds; for example, location (100,
                // 200) with a 300 by 400 layout yields Rect(100, 200, 400, 600).
                renderedView?.getLocationOnScreen(location)
                dyContext.updateMediaBounds(
                    dyView.getSeat(),
                    bounds.apply {
                        set(
                            location[0], location[1],  // 左上角
                            location[0] + (right - left), location[1] + (bottom - top)  // 右下角
                        )
                    },
                    dyView.getCamera(),
                    dyView.getUid(),
                    true
                )
            }
        })

        return layout
    }

    private var loadingView: DyVideoLoadingRenderView? = null
    /**
     * Reused on every layout pass.
     */
    private val bounds = Rect()
    val location = IntArray(2)

    fun setLoadingVisible(boolean: Boolean) {
        loadingView?.visibility = if (boolean) View.VISIBLE else View.GONE
        if (boolean) {
            loadingView?.loadImage(dyContext.getHeadImageUrl(dyView.getUid()))
        }
    }
}
