package com.bralefen.proom.virtualview

import org.json.JSONObject

/** True when the object holds no keys. */
fun JSONObject.isEmptyJson(): Boolean = length() == 0

/** True when there is no object or it holds no keys. */
fun isJsonEmpty(json: JSONObject?): Boolean = json == null || json.isEmptyJson()
