package com.prinono.zego

import com.engine.utils.JSONUtils
import org.json.JSONObject

/**
 * One key of a sync pull: the id it was asked for, whether the server holds it, and its data,
 * kept as the bean it was last read into.
 */
class SyncValue(
    private val key: String,
    private val id: String,
    private val exists: Boolean,
    private val data: JSONObject?
) {
    private var bean: Any? = null

    fun getKey(): String = key

    /** The sync key's name. */
    fun getType(): String = key

    fun getId(): String = id

    /** The room (live or relate id) the key was asked for. */
    fun getLiveId(): String = id

    fun getRelateId(): String = id

    fun exists(): Boolean = exists

    fun getData(): JSONObject? = data

    fun getJson(): JSONObject? = data

    fun hasValue(): Boolean = exists && data != null

    /** Whether the server holds this key for the given id. */
    fun matches(id: String?): Boolean = exists && this.id == id

    fun <T> toBean(cls: Class<T>): T? = data?.let { JSONUtils.fromJson(cls, it.toString()) }.also { bean = it }

    fun <T> getValue(cls: Class<T>): T? = toBean(cls)

    fun <T> getObject(cls: Class<T>): T? = toBean(cls)

    fun <T> parse(cls: Class<T>): T? = toBean(cls)

    /** The bean the data was last read into, or null before any read. */
    fun getValue(): Any? = bean

    fun getBean(): Any? = bean
}
