package com.bralefen.proom.virtualview

import org.json.JSONObject

/** True when the object holds no keys. */
fun JSONObject.isEmptyJson(): Boolean = length() == 0
