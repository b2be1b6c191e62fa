package com.bralefen.kotlin

/**
 * Request parameters with text values.
 */
open class Params {
    val params: MutableMap<String, String> = LinkedHashMap()

    fun toMap(): Map<String, String> = params
}
