/*
 * Base of the layout's views: parseView reads a node's props, registers the view with the context
 * when it has an id, and, when bound, observes the data center so pushed sync data is applied as
 * props. Prop changes only update fields and set visibilityChanged or layoutChanged. A render view
 * is made lazily through getRenderView and re-bound by refreshView. parseView must run first,
 * since it sets the parent that subclasses hand their render views, and release destroys the
 * render view and stops observing.
 */
package com.bralefen.dylayout.virtual.views

import android.content.Context
import android.view.View
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.DyDataObserver
import com.bralefen.dylayout.virtual.beans.DyLayoutBean
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * A view of a server layout: {"name", "id", "bind", "prop": {"layout": {x, y, w, h}, "hidden", ...}}.
 * A view with "bind" takes the sync data of that key as new props whenever the page pushes it.
 */
abstract class DyBaseView(private val dyContext: DyContext, jsonObject: JSONObject) : DyDataObserver {
    private val id: String = jsonObject.optString("id", "")
    /**
     * Generated once per instance, so each view has its own Android id apart from its string id.
     */
    private val viewId = View.generateViewId()
    /**
     * Stays -1 until setIndex is called.
     */
    private var idx = -1
    private var parent: DyView? = null
    private var layoutBean: DyLayoutBean? = null
    private var bindKey: String? = null
    private var renderView: IRenderView? = null
    var visibility = View.VISIBLE
    /**
     * Set by applyProp and applyPropJson; nothing here clears them.
     */
    val visibilityChanged = AtomicBoolean(false)
    val layoutChanged = AtomicBoolean(false)
    val index: Int
        get() = idx

    fun getDyContext(): DyContext = dyContext

    fun getId(): String = id

    fun getViewId(): Int = viewId

    fun setIndex(index: Int) {
        idx = index
    }

    fun getLayoutBean(): DyLayoutBean? = layoutBean

    /** The parent the render view is placed in. */
    fun getRenderParams(): DyView? = parent

    /**
     * A missing "prop" is read as an empty object, so the view is visible and has no layout bean.
     */
    open fun parseView(jsonObj: JSONObject, view: DyView?) {
        parent = view
        readProps(jsonObj.optJSONObject("prop") ?: JSONObject())
        // Views with an empty id are not registered.
        if (id.isNotEmpty()) {
            dyContext.registerView(this)
        }
        val bind = jsonObj.optString("bind", "")
        if (bind.isNotEmpty()) {
            bindKey = bind
            dyContext.getDataCenter().addObserver(this)
        }
    }

    open fun readProps(propJson: JSONObject) {
        // When "layout" is absent the earlier bean is kept; on a first parse it stays null.
        propJson.optJSONObject("layout")?.let { layoutBean = DyLayoutBean(it) }
        // Only hidden == 1 hides; any other number, or none, shows the view.
        visibility = if (propJson.optInt("hidden", 0) == 1) View.GONE else View.VISIBLE
    }

    open fun applyProp(prop: String, value: String?) {
        if (prop == "hidden") {
            // Only the text "1" hides; a null value shows the view.
            visibility = if (value == "1") View.GONE else View.VISIBLE
            visibilityChanged.set(true)
        }
    }

    /** Each key goes to applyProp as text; "layout" moves the view. */
    open fun applyPropJson(propJson: JSONObject) {
        for (key in propJson.keys()) {
            if (key == "layout") {
                propJson.optJSONObject(key)?.let {
                    layoutBean = DyLayoutBean(it)
                    layoutChanged.set(true)
                }
            } else {
                // JSON null becomes a Kotlin null; numbers arrive as text, e.g. 1 becomes "1".
                applyProp(key, if (propJson.isNull(key)) null else propJson.optString(key))
            }
        }
    }

    abstract fun createRenderView(): IRenderView?

    fun createRenderView(context: Context): IRenderView? {
        // Returns null, leaving any earlier render view in place, when the subclass makes none or
        // create fails.
        val render = createRenderView() ?: return null
        if (render.create(context) == null) {
            return null
        }
        renderView = render
        return render
    }

    /**
     * Reuses the first render view that was created; a failed attempt is retried on the next call.
     */
    fun getRenderView(context: Context): IRenderView? = renderView ?: createRenderView(context)

    fun refreshView(context: Context) {
        renderView?.bind(context)
    }

    open fun release() {
        renderView?.destroy()
        // After release, getRenderView builds a fresh render view if called again.
        renderView = null
        dyContext.getDataCenter().removeObserver(this)
    }

    override fun onSyncDataChanged(key: String): Boolean {
        if (key != bindKey) {
            return false
        }
        // Reads root.sync[key]; e.g. key "score" applies root.sync.score as props. Returns true
        // only when the key matches and that object exists.
        val payload = dyContext.getDataCenter().getRootJson()?.optJSONObject("sync")?.optJSONObject(key) ?: return false
        applyPropJson(payload)
        return true
    }

    override fun onSyncDataReset() {
    }
}
