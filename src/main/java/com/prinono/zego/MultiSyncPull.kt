package com.prinono.zego

import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.didiglobal.booster.instrument.ShadowTimer
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Pulls the room's sync keys (layout, link room, game...) from the sync server every few seconds
 * while some key is asked for and someone listens, and hands each pull's changed values to the listeners.
 */
class MultiSyncPull private constructor() {
    private val keys = ConcurrentHashMap<String, String>()
    private val listeners = CopyOnWriteArrayList<MultiSyncListener>()
    /** Per key, the value the listeners hold (its id, whether it exists, its data): a pull hands on only the keys that differ. */
    private val held = ConcurrentHashMap<String, String>()
    private var timer: Timer? = null

    companion object {
        private const val PERIOD = 3000L

        val instance: MultiSyncPull by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MultiSyncPull()
        }

        fun get(): MultiSyncPull = instance
    }

    fun addListener(listener: MultiSyncListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            held.clear()
        }
        startIfNeeded()
    }

    fun removeListener(listener: MultiSyncListener?) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            stop()
        }
    }

    /** Asks for the key's value under the id (a room, a link room...). */
    fun addKey(key: String, id: String) {
        keys[key] = id
        held.remove(key)
        startIfNeeded()
    }

    fun addKeys(keys: Map<String, String>) {
        this.keys.putAll(keys)
        held.keys.removeAll(keys.keys)
        startIfNeeded()
    }

    fun removeKey(key: String) {
        keys.remove(key)
        held.remove(key)
        if (keys.isEmpty()) {
            stop()
        }
    }

    /** Asks for the key under the id, its value handed on at the next pull; version: the value's version the caller holds (0: none). */
    fun register(key: String, id: String, version: Long) = addKey(key, id)

    fun subscribe(key: String, id: String, version: Long) = addKey(key, id)

    /** The room's keys are asked for from now on, and pulled at once. */
    fun pullSyncData(key: String, id: String) {
        addKey(key, id)
        pull()
    }

    /** Pulls the room's activity icons again, and the keys already asked for. */
    fun startPull(roomId: String) = pullSyncData("activity_icon_new", roomId)

    fun pull(roomId: String) = startPull(roomId)

    fun start() = startIfNeeded()

    fun startLoop() = startIfNeeded()

    fun startTimer() = startIfNeeded()

    fun stopPull() = stop()

    /** The keys of the room left: none is asked for until the next room registers its own. */
    fun clearData() {
        keys.clear()
        held.clear()
        stop()
    }

    fun reset() = clearData()

    /** The watch screen goes: no key, no listener, no timer. */
    fun release() {
        clearData()
        listeners.clear()
    }

    /** How long the viewer watched a link (the linked stream pullUrl, the own one selfLinkUrl). */
    fun recordDuration(selfLinkUrl: String?, pullUrl: String?, duration: Long) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "link_watch_duration", mapOf(
            "self" to (selfLinkUrl ?: ""), "pull" to (pullUrl ?: ""), "duration" to duration.toString()))
    }

    /** One pull of all keys now. */
    fun pull() {
        if (keys.isEmpty() || listeners.isEmpty()) {
            return
        }
        val request = JsonRequest(1, HttpConstant.Sync.multiPullUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject?) {
                json ?: return
                val values = HashMap<String, SyncValue>()
                val data = json.optJSONObject("data")
                data?.keys()?.forEach { key ->
                    val value = data.optJSONObject(key) ?: return@forEach
                    if (held.put(key, value.toString()) == value.toString()) {
                        return@forEach
                    }
                    values[key] = SyncValue(key, value.optString("id"), value.optBoolean("exists"), value.optJSONObject("data"))
                }
                val syncData = MultiSyncData(json.optLong("time"), values)
                listeners.forEach { it.onSyncPull(syncData) }
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
            }
        })
        request.addPostParameter("keys", JSONObject(HashMap<String, String>(keys) as Map<*, *>).toString())
        HttpClient.addRequest(request)
    }

    private fun startIfNeeded() {
        if (timer != null || keys.isEmpty() || listeners.isEmpty()) {
            return
        }
        timer = ShadowTimer("\u200bcom.prinono.zego.MultiSyncPull").apply {
            schedule(object : TimerTask() {
                override fun run() {
                    pull()
                }
            }, 0, PERIOD)
        }
    }

    fun stop() {
        timer?.cancel()
        timer = null
    }
}
