/*
 * Models a media node tied to a seat. It tracks seat, camera, uid and stream frame-rate info, and
 * reports seat/uid and seat/camera pairings to the DyContext. readProps sets the first seat and
 * camera. applyPropJson updates them and rebinds the current uid when either key arrives.
 * applyProp("uid") stores the uid and binds it to the current seat. The changed flag is raised on
 * uid changes and rebinds, and getChanged hands out the same instance so a caller can test and
 * clear it.
 */
package com.bralefen.dylayout.virtual.views

import android.text.TextUtils
import com.bralefen.dylayout.render.DyMediaRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.live.layout.bean.FpsInfo
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class DyMediaView(dyContext: DyContext, jsonObject: JSONObject) : DyView(dyContext, jsonObject) {
    private var camera = 0
    private var seat = "-1"
    private var uid: String? = null
    private val changed = AtomicBoolean(false)
    private var fpsInfo: FpsInfo? = null

    override fun applyProp(prop: String, value: String?) {
        super.applyProp(prop, value)
        when (prop) {
            "sn" -> {

            }
            "relay" -> {
                // Only checks that the value is valid JSON
                if (value != null && value.isNotEmpty()) {
                    val relayJson = JSONObject(value)
                }
            }
            "uid" -> {
                // TextUtils.equals treats two nulls as equal, so null to null leaves the flag
                // alone, while null to "u1" raises it.
                if (!TextUtils.equals(uid, value)) {
                    changed.set(true)
                }
                // The uid is stored even when null or empty, but only a non-empty one is bound. It
                // is bound to the seat known now, so a later seat change must rebind.
                uid = value
                if (!value.isNullOrEmpty()) {
                    getDyContext().bindSeatUid(value, seat)
                }
            }
        }
    }

    override fun applyPropJson(propJson: JSONObject) {
        super.applyPropJson(propJson)
        // Set when seat or camera arrives, since either one means the uid must be bound again.
        var find = false
        if (propJson.has("seat")) {
            val json = propJson.optString("seat", "-1")
            seat = json
            find = true
        }
        if (propJson.has("video")) {
            val video = propJson.optInt("video", 2)
        }
        if (propJson.has("camera")) {
            camera = propJson.optInt("camera", 0)
            // Only positive camera values are reported to the context; 0 or below is stored but
            // not reported.
            if (camera > 0) {
                getDyContext().setSeatCamera(camera, seat)
            }
            find = true
        }
        if (find) {
            // Rebinds with the seat from this same call and raises changed even if the uid did not
            // change. For example, a new seat "2" with uid "u1" binds u1 to "2".
            if (!uid.isNullOrEmpty()) {
                val u = uid
                if (u != null) {
                    getDyContext().bindSeatUid(u, seat)
                    changed.set(true)
                }
            }
        }
        if (propJson.has("zoomable")) {
            val en = propJson.optString("zoomable", "0")
            DyUtils.parseBoolean(en, false)
        }
        if (propJson.has("bigger")) {
            val en = propJson.optString("bigger", "0")
            DyUtils.parseBoolean(en, false)
        }
        // fpsInfo is replaced only when "stream" is a JSON object; otherwise the previous info is
        // kept.
        val fps = propJson.optJSONObject("stream")
        if (fps != null) {
            fpsInfo = FpsInfo(fps)
        }
    }

    fun getCamera(): Int {
        return camera
    }

    fun getSeat(): String {
        return seat
    }

    fun getFpsInfo(): FpsInfo? {
        return fpsInfo
    }

    fun getUid(): String? {
        return uid
    }

    fun getChanged(): AtomicBoolean {
        return changed
    }

    override fun createRenderView(): IRenderView? {
        return DyMediaRenderView(getDyContext(), this, getRenderParams())
    }

    override fun readProps(propJson: JSONObject) {
        super.readProps(propJson)
        // seat falls back to "-1" when absent. readProps does not read or bind the uid.
        seat = propJson.optString("seat", "-1")
        val video = propJson.optInt("video", 2)

        val relayJson = propJson.optJSONObject("relay")

        // camera defaults to 0, which skips setSeatCamera below.
        camera = propJson.optInt("camera", 0)
        if (camera > 0) {
            getDyContext().setSeatCamera(camera, seat)
        }

        val zoomable = propJson.optString("zoomable", "0")
        DyUtils.parseBoolean(zoomable, false)
        val bigger = propJson.optString("bigger", "0")
        DyUtils.parseBoolean(bigger, false)
        val fps = propJson.optJSONObject("stream")
        if (fps != null) {
            fpsInfo = FpsInfo(fps)
        }
    }
}
