package com.prinono.zego

import com.engine.utils.JSONUtils
import org.json.JSONObject

/**
 * One key of a sync pull: the id it was asked for, whether the server holds it, and its data.
 */
class SyncValue(
    private val key: String,
    private val id: String,
    private val exists: Boolean,
    private val data: JSONObject?
) {
    fun getKey(): String = key

    fun getId(): String = id

    fun exists(): Boolean = exists

    fun getData(): JSONObject? = data

    /** Whether the server holds this key for the given id. */
    fun matches(id: String?): Boolean = exists && this.id == id

    fun <T> toBean(cls: Class<T>): T? = data?.let { JSONUtils.fromJson(cls, it.toString()) }
}
