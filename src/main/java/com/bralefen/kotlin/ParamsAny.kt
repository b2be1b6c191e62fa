package com.bralefen.kotlin

/**
 * Request parameters with values of any type, for the JSON bodies of the security posts.
 */
open class ParamsAny {
    val params: MutableMap<String, Any> = LinkedHashMap()

    fun toMap(): Map<String, Any> = params
}
