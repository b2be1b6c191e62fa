/*
 * An image view that reads its url from the props and raises urlChanged when a pushed url differs,
 * so the render view built by createRenderView can see the change.
 */
package com.bralefen.dylayout.virtual.views

import com.bralefen.dylayout.render.DyImageRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * An image of the layout, from its "url".
 */
open class DyImageView(dyContext: DyContext, jsonObject: JSONObject) : DyBaseView(dyContext, jsonObject) {
    private var url = ""
    val urlChanged = AtomicBoolean(false)

    override fun readProps(propJson: JSONObject) {
        super.readProps(propJson)
        url = propJson.optString("url", "")
    }

    override fun applyProp(prop: String, value: String?) {
        super.applyProp(prop, value)
        // A null or unchanged url leaves the flag unset; e.g. pushing the current url again does
        // nothing.
        if (prop == "url" && value != null && value != url) {
            url = value
            urlChanged.set(true)
        }
    }

    fun getUrl(): String = url

    override fun createRenderView(): IRenderView? {
        return DyImageRenderView(getDyContext(), this, getRenderParams())
    }
}
