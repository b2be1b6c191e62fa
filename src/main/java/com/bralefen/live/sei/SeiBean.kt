package com.bralefen.live.sei

import android.os.SystemClock
import org.json.JSONObject

/**
 * One SEI entry: type t, version v and its data d. A bean with an fps limit is sent at most fps
 * times a second (updateFps sets needSend); fps 0 or less sends with every frame.
 */
class SeiBean {
    @JvmField var t: Int = 0
    @JvmField var v: Long = 0
    @JvmField var d: JSONObject = JSONObject()
    @JvmField var fps: Int = 0
    @JvmField var currFps: Int = 0
    @JvmField var needSend: Boolean = true

    private var windowStart = 0L

    fun updateFps() {
        val now = SystemClock.uptimeMillis()
        if (currFps < 0 || now - windowStart >= 1000) {
            windowStart = now
            currFps = 0
        }
        needSend = fps <= 0 || currFps < fps
        if (needSend) {
            currFps++
        }
    }
}
