/*
 * Pairs a result JSON with the children marked for refresh; only the children are exposed.
 */
package com.bralefen.dylayout

import com.bralefen.dylayout.virtual.views.DyBaseView
import org.json.JSONObject

data class ParseH5Result(
    private val resultObj: JSONObject,
    private val updateChildren:List<DyBaseView>
) {
    fun getUpdateChildren():List<DyBaseView> {
        return updateChildren
    }
}
