/*
 * Holds a lottie node's loop flag and url and creates its render view. readProps sets both fields
 * on first parse without raising the change flag, while applyProp and applyPropJson replace the
 * url later and raise urlChanged. getUrlChanged returns the AtomicBoolean itself, so a caller can
 * test and clear it.
 */
package com.bralefen.dylayout.virtual.views

import android.text.TextUtils
import com.bralefen.dylayout.render.DyLottieRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class DyLottieView(dyContext: DyContext, jsonObject: JSONObject) : DyBaseView(dyContext, jsonObject) {
    private var loop = true
    private var url = ""
    private val urlChanged = AtomicBoolean(false)

    override fun applyProp(prop: String, value: String?) {
        super.applyProp(prop, value)
        if (TextUtils.equals(prop, "url")) {
            // A null value is ignored, and the flag is raised only for a real change: "a.json"
            // applied twice raises it once.
            if (value != null && !TextUtils.equals(url, value)) {
                url = value
                urlChanged.set(true)
            }
        }
    }

    override fun applyPropJson(propJson: JSONObject) {
        super.applyPropJson(propJson)
        // Unlike applyProp, this raises the flag whenever the key is present, even if the url is
        // unchanged.
        if (propJson.has("url")) {
            val json = propJson.optString("url", "")
            url = json
            urlChanged.set(true)
        }
    }

    fun isLoop(): Boolean {
        return loop
    }

    fun getUrl(): String {
        return url
    }

    fun getUrlChanged(): AtomicBoolean {
        return urlChanged
    }

    override fun createRenderView(): IRenderView? {
        return DyLottieRenderView(getDyContext(), this, getRenderParams())
    }

    override fun readProps(propJson: JSONObject) {
        super.readProps(propJson)
        // A missing "loop" key leaves looping on.
        loop = propJson.optBoolean("loop", true)
        val json = propJson.optString("url", "")
        url = json
    }

}
