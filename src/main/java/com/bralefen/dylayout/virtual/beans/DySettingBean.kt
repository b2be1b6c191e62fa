package com.bralefen.dylayout.virtual.beans

import org.json.JSONObject

/**
 * The layout's "setting": the content height that overrides the layout's own, and the least
 * height of the gradual background.
 */
class DySettingBean(json: JSONObject) {
    private val contentHeight = json.optInt("contentHeight", 0)
    private val minGradualLayoutHeight = json.optInt("minGradualLayoutHeight", 0)

    fun getContentHeight(): Int = contentHeight

    fun getMinGradualLayoutHeight(): Int = minGradualLayoutHeight
}
