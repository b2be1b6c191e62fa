package com.bralefen.proom

import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.bean.ProomUsers
import com.bralefen.proom.virtualview.ProomBaseView
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The data a party room's layout shows: the users on its mics (sync "p_user", in mic order) and
 * the data keys of its sync (any other "p_" value, by key), bound to the layout's nodes. Sync
 * batches are read off the main thread; the views are refreshed on it afterwards.
 */
class ProomDataCenter {
    private val users = CopyOnWriteArrayList<ProomUser>()
    private val data = ConcurrentHashMap<String, JSONObject>()
    private val nodes = CopyOnWriteArrayList<ProomBaseView>()
    var proomId: String? = null
    var relateId: String? = null
    var authorUid: String? = null
    private var started = false
    /** Told on the main thread when the users on the mics were taken anew. */
    var onUsersChanged: (() -> Unit)? = null

    fun start() {
        started = true
        rebuildAll()
    }

    fun isStarted(): Boolean = started

    fun getUsers(): List<ProomUser> = ArrayList(users)

    /**
     * Takes the users on the mics now (none when the value is gone) and answers the uids that left.
     */
    fun updateUsers(hasValue: Boolean, value: ProomUsers?): List<String> {
        val now = if (hasValue && value != null) value.users.filter { it.getUser() != null } else emptyList()
        val nowUids = now.map { it.getUser()!!.uid }.toSet()
        val left = users.mapNotNull { it.getUser()?.uid }.filter { it !in nowUids }
        users.clear()
        users.addAll(now)
        bindMics()
        onUsersChanged?.invoke()
        return left
    }

    fun getUser(uid: String?): ProomUser? = users.firstOrNull { it.getUser()?.uid == uid }

    /** A user on a mic is linked (ProomStateUtils.LINKED), and so is the room's author, on a mic or not, while the room's live (relateId) holds its link; anyone else is not. */
    fun getLinkState(uid: String?): Int =
        if (getUser(uid) != null || (uid != null && uid == authorUid && !relateId.isNullOrEmpty())) ProomStateUtils.LINKED else ProomStateUtils.IDLE

    /** A show id is the number a user is shown under (its display uid, or its uid). */
    fun getUidByShowId(showId: String?): String? =
        users.firstOrNull { it.getUser()?.getDisplayUidOrUid() == showId || it.getUser()?.uid == showId }?.getUser()?.uid

    fun setFollowed(uid: String, followed: Boolean) {
        getUser(uid)?.getUser()?.followed = followed
    }

    /** The room's own values are not data keys: its info, its users and its layout. */
    fun isDataKey(type: String?): Boolean =
        type != null && type.startsWith("p_") && type != "p_room" && type != "p_user" && type != "p_layout"

    /** A data key goes on to the H5 layer when its data asks for it ("report"). */
    fun needReport(key: String?): Boolean = key != null && data[key]?.optBoolean("report") == true

    fun putData(key: String, json: JSONObject?, rebuild: Boolean) {
        if (json == null) {
            removeData(key)
            return
        }
        data[key] = json
        if (rebuild) {
            rebuild(key)
        }
    }

    fun removeData(key: String) {
        data.remove(key)
    }

    fun getData(key: String): JSONObject? = data[key]

    /** The layout's nodes, taken when a new layout was parsed. */
    fun attachNodes(list: List<ProomBaseView>) {
        nodes.clear()
        nodes.addAll(list)
    }

    fun clearNodes() {
        nodes.clear()
    }

    fun rebuildAll() {
        bindMics()
        for (node in nodes) {
            if (node.key.isNotEmpty()) {
                node.bindData(data[node.key])
            }
        }
    }

    fun rebuild(key: String) {
        for (node in nodes) {
            if (node.key == key) {
                node.bindData(data[key])
            }
        }
    }

    private fun bindMics() {
        for (node in nodes) {
            if (node.micIndex >= 0) {
                node.bindUser(users.getOrNull(node.micIndex))
            }
        }
    }

    /** An H5 event: {"key": k, "data": {...}} sets a data key, without "data" it removes it. */
    fun handleMessage(msg: JSONObject?) {
        val key = msg?.optString("key")
        if (key.isNullOrEmpty()) {
            return
        }
        val value = msg.optJSONObject("data")
        if (value != null) {
            putData(key, value, true)
        } else {
            removeData(key)
            rebuild(key)
        }
    }

    /** An H5 question: the data of {"key": k}, or without a key the uids on the mics. */
    fun dispatchPk(json: JSONObject?): JSONObject {
        val result = JSONObject()
        val key = json?.optString("key")
        if (!key.isNullOrEmpty()) {
            result.put("key", key)
            result.put("data", data[key] ?: JSONObject.NULL)
        } else {
            val uids = JSONArray()
            users.forEach { uids.put(it.getUser()?.uid) }
            result.put("users", uids)
        }
        return result
    }

    fun release() {
        users.clear()
        data.clear()
        nodes.clear()
        started = false
    }
}
