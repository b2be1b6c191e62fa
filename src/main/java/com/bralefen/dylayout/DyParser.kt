package com.bralefen.dylayout

import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.dylayout.virtual.views.DyRootView
import org.json.JSONObject

/**
 * Builds the virtual view tree of a layout, and applies the sync data pushed by the page to the
 * views bound to its keys.
 */
class DyParser {

    fun parseRootView(dyContext: DyContext, data: JSONObject): DyRootView {
        val root = DyRootView(dyContext, data)
        root.parseView(data, null)
        return root
    }

    /**
     * Each key of data holds the new sync object of that key; the views bound to it take it and
     * come back for a refresh.
     */
    fun parseH5Data(dyContext: DyContext, data: JSONObject): ParseH5Result {
        val changed = ArrayList<DyBaseView>()
        val dataCenter = dyContext.getDataCenter()
        for (key in data.keys()) {
            val payload = data.optJSONObject(key) ?: continue
            if (dataCenter.putSyncObject(key, payload)) {
                dataCenter.collectChanged(key, changed)
            }
        }
        return ParseH5Result(data, changed)
    }
}
