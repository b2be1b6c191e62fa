package com.bralefen.proom.virtualview

import org.json.JSONObject
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** True when the object holds no keys. */
fun JSONObject.isEmptyJson(): Boolean = length() == 0

/** True when there is no object or it holds no keys. */
@OptIn(ExperimentalContracts::class)
fun isJsonEmpty(json: JSONObject?): Boolean {
    contract { returns(false) implies (json != null) }
    return json == null || json.isEmptyJson()
}
