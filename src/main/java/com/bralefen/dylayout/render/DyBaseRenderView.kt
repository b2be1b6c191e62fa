/*
 * create() makes the view through the subclass, gives it its layout params and clears the layout
 * flag. It then lets the subclass configure and binds. bind() reruns onBind, which reapplies
 * layout params only when the virtual view flagged a layout change and always copies visibility.
 * destroy() marks the renderer and detaches its view from the parent.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.dylayout.virtual.views.DyView

/**
 * Builds the Android view of one virtual view at its layout place, and on each bind brings its
 * visibility and place up to date.
 */
abstract class DyBaseRenderView<T : DyBaseView>(
    val dyContext: DyContext,
    val dyView: T,
    val parent: DyView?
) : IRenderView {
    var renderedView: View? = null
        private set
    val viewId: Int = View.generateViewId()
    var isDestroyed = false
        private set

    abstract fun createView(context: Context): View?

    abstract fun onConfigure(context: Context)

    open fun onBind(context: Context) {
        val view = renderedView ?: return
        // getAndSet clears the flag as it reads it, so each layout change is applied only once.
        if (dyView.layoutChanged.getAndSet(false)) {
            dyView.getLayoutBean()?.let { view.layoutParams = it.toLayoutParams() }
        }
        view.visibility = dyView.visibility
    }

    override fun create(context: Context): View? {
        val view = createView(context) ?: return null
        renderedView = view
        dyView.getLayoutBean()?.let { view.layoutParams = it.toLayoutParams() }
        // The params were just applied, so a pending flag is dropped and the first bind does not
        // apply them again.
        dyView.layoutChanged.set(false)
        onConfigure(context)
        onBind(context)
        return view
    }

    override fun bind(context: Context) {
        onBind(context)
    }

    /**
     * Throws if called before create() succeeded or when createView returned null.
     */
    override fun getView(): View = renderedView!!

    override fun destroy() {
        isDestroyed = true
        val view = renderedView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
