package com.bralefen.proom.virtualview

import android.content.Context
import org.json.JSONObject

/**
 * The root of a party room's layout; its "bgLayout" is drawn beneath it and kept out of its
 * children.
 */
class ProomRootView(context: Context, json: JSONObject) : ProomBaseView(context, json) {
    private val backgroundView: ProomBaseView? = json.optJSONObject("bgLayout")?.let { ProomBaseView(context, it) }

    fun getBackgroundView(): ProomBaseView? = backgroundView
}
