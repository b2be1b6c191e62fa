/*
 * Holds the shared state for a dynamic layout in a multi-member link session. It keeps a JSON tree
 * with "sync" and "api" branches, the current id values, the sync keys configured for each id
 * type, the position of each member and the rectangle of each seat. Callers must call init first:
 * until then putSyncObject and removeSyncData return false and collectSyncValues returns null. The
 * id setters and applyServerKeys push key-to-value maps to the listener. updateMembers assigns
 * positions through DyPosGenerator, and updateSeatRect reports rectangles as member or anchor
 * layouts. Only syncValues is a concurrent map; every other collection is a plain HashMap, HashSet
 * or SparseArray.
 */
package com.bralefen.dylayout

import android.graphics.Rect
import android.text.TextUtils
import android.util.SparseArray

import com.bralefen.dylayout.virtual.DyDataObserver
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.env.AppEnvLite
import com.bralefen.live.layout.bean.FpsInfo
import com.bralefen.pk.bean.MemberBean
import com.bralefen.pk.bean.MultiLinkBean
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DyDataCenter {

    // JSON 结构：
    // - rootJson: 动态对象 {"sync": {...}, "api": {...}}
    // - syncJson: 动态对象，按 key 保存 sync 数据
    // - apiJson: 动态对象
    private var rootJson: JSONObject? = null
    /**
     * init stores this same object under "sync" in rootJson, so puts and removes made here also
     * show up through getRootJson.
     */
    private var syncJson: JSONObject? = null
    private var apiJson: JSONObject? = null
    // 数据存储
    private var liveId: String? = null
    private var authorId: String? = null
    private var linkRoomId: String? = null
    private var gameRoomId: String? = null
    private var fallbackId: String? = null
    private var listener: DyDataListener? = null
    private var multiLinkBean: MultiLinkBean? = null
    /**
     * Set only by init; when true, updateSeatRect never shifts rectangles by the status bar
     * height.
     */
    private var mirrored = false
    /**
     * Maps an id type name to its current id; a cleared room id is stored as "" because
     * ConcurrentHashMap rejects null values.
     */
    private val syncValues = ConcurrentHashMap<String, String>()
    /**
     * Maps an id type name to the sync keys configured for it by applyServerKeys; a type with no
     * array from the server maps to an empty set.
     */
    private val keysByType = hashMapOf<String, HashSet<String>>()
    /**
     * Every non-empty key seen by applyServerKeys or collectSyncValues; entries are dropped only
     * when a room id is cleared or on reset.
     */
    private val knownKeys = HashSet<String>()

    private val observers = HashSet<DyDataObserver>()
    /**
     * Status bar height, read once at construction and subtracted from seat rectangles in
     * updateSeatRect.
     */
    private val verticalOffset: Int = DisplayUtils.getStatusBarHeight(AppEnvLite.getContext())

    // 位置管理
    private val posGenerator = DyPosGenerator()
    /**
     * uid to position from posGenerator; position 0 is held by the seat uid passed to
     * updateMembers.
     */
    private val uidPositions = HashMap<String, Int>()
    private val uidSeats = HashMap<String, String>()
    private val seatRects = HashMap<String, Rect>()

    /**
     * minSeatIndex starts at 100, meaning no seat has been registered, and only ever decreases
     * through setSeat until clearLayout.
     */
    private val seatByIndex = SparseArray<String>()
    private var minSeatIndex = 100

    // 连麦状态标记
    private val uidFlags = HashMap<String, Boolean>()
    /**
     * uid to noble.mystery_online from the last updateMembers; updateUidFlag forces uidFlags to
     * true for these uids.
     */
    private val mysteryOnlineFlags = HashMap<String, Boolean>()




    /**
     * 释放位置
     */
    private fun releasePositions(uids: HashSet<String>) {
        // Hands each removed uid's position back to posGenerator; a uid with no position is
        // skipped.
        for (uid in uids) {
            val pos = uidPositions.remove(uid)
            if (pos != null) {
                posGenerator.releasePosition(pos)
            }
        }
    }


    /**
     * Adds every non-empty key to knownKeys and to the returned set. When value is non-empty, it
     * also maps each key to value, e.g. keys ["a",""] with value "123" gives {a} and
     * valueByKey[a]="123". A null array returns an empty set and leaves knownKeys untouched.
     */
    private fun collectKeys(
        keys: JSONArray?,
        value: String?,
        valueByKey: HashMap<String, String>
    ): HashSet<String> {
        val result = HashSet<String>()
        if (keys == null) {
            return result
        }
        if (!value.isNullOrEmpty()) {
            val length = keys.length()
            var index = 0
            while (index < length) {
                val key = keys.optString(index)
                if (!TextUtils.isEmpty(key)) {
                    knownKeys.add(key)
                    result.add(key)
                    valueByKey[key] = value
                }
                index++
            }
            return result
        }
        val length = keys.length()
        var index = 0
        while (index < length) {
            val key = keys.optString(index)
            if (!TextUtils.isEmpty(key)) {
                knownKeys.add(key)
                result.add(key)
            }
            index++
        }
        return result
    }

    /**
     * Returns the stored Rect itself rather than a copy, or a new empty Rect when the uid has no
     * seat or the seat has no rectangle; getUidRect wraps it in a copy.
     */
    private fun getSeatRect(uid: String): Rect {
        val seat = uidSeats[uid] ?: return Rect()
        val seatRect = seatRects[seat] ?: return Rect()
        return seatRect
    }

    /**
     * 根据 id 类型解析对应的值
     */
    private fun resolveValue(type: String?): String? {
        // Any other type, including null, resolves to fallbackId.
        return when (type) {
            "liveid" -> liveId
            "authorid" -> authorId
            "link_room_id" -> linkRoomId
            "game_room_id" -> gameRoomId
            else -> fallbackId
        }
    }

    /**
     * Drops the JSON tree, so the sync methods fail until init runs again. It also clears the ids,
     * positions, key maps and flags, and clears layout through clearLayout. The listener and
     * mirrored are kept.
     */
    fun reset() {
        rootJson = null
        liveId = null
        linkRoomId = null
        authorId = null
        gameRoomId = null
        fallbackId = null
        syncJson = null
        apiJson = null
        multiLinkBean = null
        uidPositions.clear()
        posGenerator.releaseAll()
        syncValues.clear()
        knownKeys.clear()
        keysByType.clear()
        uidFlags.clear()
        mysteryOnlineFlags.clear()
        clearLayout()
    }

    /**
     * Returns the uids of all non-null members other than the current user. On every path it then
     * discards the member list and all positions.
     */
    fun collectOtherMembers(): HashSet<String> {
        val uids = HashSet<String>()
        val link = multiLinkBean
        if (link == null || link.members == null) {
            uidPositions.clear()
            posGenerator.releaseAll()
            multiLinkBean = null
            return uids
        }
        val selfUid = UserUtilsLite.getUid()
        for (member in link.members!!) {
            if (member == null || TextUtils.equals(selfUid, member.uid)) {
                continue
            }
            uids.add(member.uid)
        }
        uidPositions.clear()
        posGenerator.releaseAll()
        multiLinkBean = null
        return uids
    }

    fun removeObserver(observer: DyDataObserver) {
        observers.remove(observer)
    }

    fun removeSyncData(key: String): Boolean {
        val root = rootJson
        // Without init there is no tree to edit; the call returns true whether or not the key was
        // present.
        if (root == null || syncJson == null) {
            return false
        }
        return try {
            syncJson!!.remove(key)
            true
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * 解析各类 id 对应的 key 配置，并同步当前 id。
     */
    fun applyServerKeys(abridgedData: JSONObject?) {
        // Each of the four arrays replaces its type's entry in keysByType. Only types whose id is
        // currently set add key-to-id pairs, and the listener is called once with the pairs from
        // all types. Example: with liveId "L1", liveid ["k1","k2"] and authorId null, the listener
        // gets {k1:L1, k2:L1} and the authorid keys are only recorded.
        if (abridgedData == null) {
            return
        }
        val changedValues = HashMap<String, String>()
        val liveKeys = abridgedData.optJSONArray("liveid")
        keysByType["liveid"] = collectKeys(liveKeys, liveId, changedValues)

        val authorKeys = abridgedData.optJSONArray("authorid")
        keysByType["authorid"] = collectKeys(authorKeys, authorId, changedValues)

        val linkKeys = abridgedData.optJSONArray("link_room_id")
        keysByType["link_room_id"] = collectKeys(linkKeys, linkRoomId, changedValues)

        val gameKeys = abridgedData.optJSONArray("game_room_id")
        keysByType["game_room_id"] = collectKeys(gameKeys, gameRoomId, changedValues)
        if (changedValues.isNotEmpty()) {
            listener?.onKeysAdded(changedValues)
        }
    }

    fun setAuthorId(authorId: String?) {
        this.authorId = authorId
    }

    fun setListener(dataListener: DyDataListener) {
        this.listener = dataListener
    }

    fun setFallbackId(fallbackId: String?) {
        this.fallbackId = fallbackId
    }

    /**
     * Returns the flag actually stored: a uid marked mystery online is always stored as true,
     * whatever value is passed; updateMembers clears both maps.
     */
    fun updateUidFlag(uid: String, value: Boolean): Boolean {
        var value = value
        val mysteryOnline = mysteryOnlineFlags[uid]
        if (mysteryOnline == true) {
            value = true
            uidFlags[uid] = true
        } else {
            uidFlags[uid] = value
        }
        return value
    }

    fun setLiveId(liveId: String?) {
        this.liveId = liveId
    }

    /**
     * minSeatIndex tracks the smallest index ever set, e.g. setSeat(3) then setSeat(1) leaves 1.
     */
    fun setSeat(index: Int, seat: String) {
        seatByIndex.put(index, seat)
        if (minSeatIndex > index) {
            minSeatIndex = index
        }
    }

    /**
     * A non-null id sends every configured game key mapped to that id. A null id removes those
     * keys from knownKeys and the sync data, reports each removal, and drops the type mapping, so
     * later ids send nothing until applyServerKeys runs again.
     */
    fun setGameRoomId(gameRoomId: String?) {
        this.gameRoomId = gameRoomId
        syncValues["game_room_id"] = gameRoomId ?: ""
        if (gameRoomId != null) {
            val keys = keysByType["game_room_id"]
            if (keys != null) {
                val changed = HashMap<String, String>()
                for (key in keys) {
                    changed[key] = gameRoomId
                }
                listener?.onKeysAdded(changed)
            }
            return
        }
        val keys = keysByType["game_room_id"]
        if (keys != null) {
            for (key in keys) {
                knownKeys.remove(key)
                if (syncJson != null) {
                    syncJson!!.remove(key)
                }
                listener?.onKeyRemoved(key)
            }
        }
        keysByType.remove("game_room_id")
    }

    /**
     * Clears the flags, removes local members missing from the server list (except seatUid), frees
     * their positions, assigns positions to the server members, records their mystery flags, then
     * adopts serverBean. Example: local {A,B,C}, server {A,C,D}, seatUid A returns {B}; A gets 0,
     * C keeps its position and D takes a new one.
     */
    fun updateMembers(serverBean: MultiLinkBean, seatUid: String?): HashSet<String> {
        val removed = HashSet<String>()
        val serverUids = HashSet<String>()
        mysteryOnlineFlags.clear()
        uidFlags.clear()
        val serverMembers = serverBean.members
        if (serverMembers != null) {
            for (member in serverMembers) {
                if (member == null) {
                    continue
                }
                serverUids.add(member.uid)
            }
        }
        val local = multiLinkBean
        if (local != null && local.members != null) {
            for (member in local.members!!) {
                if (member == null) {
                    continue
                }
                if (serverUids.contains(member.uid)) {
                    continue
                }
                if (TextUtils.equals(seatUid, member.uid)) {
                    continue
                }
                removed.add(member.uid)
            }
        }
        releasePositions(removed)
        if (serverMembers != null) {
            for (member in serverMembers) {
                if (member == null) {
                    continue
                }
                // The seat uid is always pinned to position 0; every other member keeps its
                // existing position other than 0 or gets a new one.
                if (TextUtils.equals(seatUid, member.uid)) {
                    member.pos = 0
                    uidPositions[member.uid] = 0
                } else {
                    // A uid that held 0 as the former seat loses that entry so getPosition gives
                    // it a position from the generator.
                    if (uidPositions[member.uid] == 0) {
                        uidPositions.remove(member.uid)
                    }
                    member.pos = getPosition(member.uid)
                }
                // A missing user or noble counts as not mystery online.
                val onlineFlag =
                    member.user != null && member.user.noble != null && member.user.noble.mystery_online
                mysteryOnlineFlags[member.uid] = onlineFlag
            }
        }
        multiLinkBean = serverBean
        return removed
    }

    /**
     * Works like setGameRoomId, but a null id clears the configured keys only when removeMapping
     * is true. Otherwise the mapping survives, so the next non-null id is pushed to the same keys.
     */
    fun setLinkRoomId(currentRoomId: String?, removeMapping: Boolean) {
        this.linkRoomId = currentRoomId
        syncValues["link_room_id"] = currentRoomId ?: ""
        if (currentRoomId != null) {
            val keys = keysByType["link_room_id"]
            if (keys != null) {
                val changed = HashMap<String, String>()
                for (key in keys) {
                    changed[key] = currentRoomId
                }
                listener?.onKeysAdded(changed)
            }
        } else if (removeMapping) {
            val keys = keysByType["link_room_id"]
            if (keys != null) {
                for (key in keys) {
                    knownKeys.remove(key)
                    if (syncJson != null) {
                        syncJson!!.remove(key)
                    }
                    listener?.onKeyRemoved(key)
                }
            }
            keysByType.remove("link_room_id")
        }
    }

    fun updateSeatRect(seat: String, seatRect: Rect, rectIndex: Int, uid: String?, flag: Boolean) {
        // Shifts the caller's own Rect in place, e.g. verticalOffset 60 turns top 200, bottom 400
        // into 140, 340; later steps compare and store the shifted values.
        if (flag && !mirrored) {
            seatRect.top -= verticalOffset
            seatRect.bottom -= verticalOffset
        }
        // A changed rectangle is copied into seatRects and reported. An unchanged one is reported
        // again only when flag is false. A uid with no position reports nothing, and anchors are
        // reported only for rectIndex 1..minSeatIndex. Each listener call gets its own copy.
        if (seatRect != seatRects[seat]) {
            val stored = Rect(seatRect)
            seatRects[seat] = stored
            if (uid != null && uid.isNotEmpty()) {
                val pos = uidPositions[uid]
                if (pos != null) {
                    val rectCopy = Rect(seatRect)
                    listener?.onMemberLayout(pos, rectCopy)
                }
            } else if (rectIndex in 1..minSeatIndex) {
                val rectCopy = Rect(seatRect)
                listener?.onAnchorLayout(rectIndex, rectCopy)
            }
        } else if (!flag) {
            if (uid != null && uid.isNotEmpty()) {
                val pos = uidPositions[uid]
                if (pos != null) {
                    val rectCopy = Rect(seatRect)
                    listener?.onMemberLayout(pos, rectCopy)
                }
            } else if (rectIndex in 1..minSeatIndex) {
                val rectCopy = Rect(seatRect)
                listener?.onAnchorLayout(rectIndex, rectCopy)
            }
        }
    }

    /**
     * Only non-null ids are copied; a null id leaves any earlier value in syncValues.
     */
    fun copyIdsToSyncValues() {
        if (liveId != null) {
            syncValues["liveid"] = liveId!!
        }
        if (authorId != null) {
            syncValues["authorid"] = authorId!!
        }
    }
    
    /**
     * 绑定UID和席位的映射关系
     */
    fun bindUidSeat(uid: String, seat: String) {
        uidSeats[uid] = seat
    }

    fun addObserver(observer: DyDataObserver) {
        observers.add(observer)
    }

    fun putSyncObject(key: String, payload: JSONObject?): Boolean {
        // Replaces any object already stored under key.
        if (rootJson == null || syncJson == null || TextUtils.isEmpty(key) || payload == null) {
            return false
        }
        return try {
            syncJson!!.put(key, payload)
            true
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * syncKeys maps a sync key to an id type, e.g. {k1:"liveid", k2:"other"} with liveId "L1" and
     * fallbackId null yields {k1:L1}. The listener call is posted to the UI thread and is made
     * even when the map is empty.
     */
    fun notifyKeys(syncKeys: HashMap<String, String>, apiKeys: HashSet<String>) {
        val values = HashMap<String, String>()
        for (key in syncKeys.keys) {
            val value = resolveValue(syncKeys[key])
            if (value != null) {
                values[key] = value
            }
        }
        ThreadUtils.runOnUiThread(object : Runnable {
            override fun run() {
                listener?.onKeysAdded(values)
            }
        })
    }

    fun getRootJson(): JSONObject? = rootJson

    /**
     * Returns the live map, so changes by a caller alter the state that updateUidFlag writes.
     */
    fun getUidFlags(): HashMap<String, Boolean> = uidFlags

    fun getLinkBean(): MultiLinkBean? = multiLinkBean

    /**
     * Returns the first non-null member with a matching uid, or null when there is no member list.
     */
    fun findMember(uid: String): MemberBean? {
        val link = multiLinkBean ?: return null
        val members = link.members ?: return null
        for (member in members) {
            if (member == null) {
                continue
            }
            if (TextUtils.equals(uid, member.uid)) {
                return member
            }
        }
        return null
    }

    fun getAvatar(uid: String?): String? {
        if (uid == null) {
            return null
        }
        val link = multiLinkBean ?: return null
        val members = link.members ?: return null
        for (member in members) {
            if (member == null) {
                continue
            }
            if (TextUtils.equals(uid, member.uid)) {
                return if (member.user == null) null else member.user.avatar
            }
        }
        return null
    }

    fun getStreamSetting(uid: String): FpsInfo? {
        val link = multiLinkBean ?: return null
        val members = link.members ?: return null
        for (member in members) {
            if (member == null) {
                continue
            }
            if (TextUtils.equals(uid, member.uid)) {
                return if (member.setting == null) null else member.setting.stream_setting
            }
        }
        return null
    }

    /**
     * 按 syncKeys 从 sync 数据中取出对应对象，并记录已知 key。
     */
    @Throws(JSONException::class)
    fun collectSyncValues(data: JSONObject?): JSONObject? {
        // Builds a new object holding, for each listed key, the JSON object stored under it in the
        // sync data. Keys with no object are skipped but are still added to knownKeys. Returns
        // null without a syncKeys array or before init.
        if (data == null || syncJson == null) {
            return null
        }
        val keys = data.optJSONArray("syncKeys") ?: return null
        val sync = JSONObject()
        var index = 0
        val length = keys.length()
        while(index < length ) {
            val key = keys.optString(index)
            if (!TextUtils.isEmpty(key)) {
                knownKeys.add(key)
                val payload = syncJson?.optJSONObject(key)
                if (payload != null) {
                    sync.put(key, payload)
                }
            }
            index++
        }
        return sync
    }

    /**
     * A set removes duplicate uids, so the list order follows HashSet iteration rather than member
     * order.
     */
    fun getOtherUids(): List<String> {
        val set = HashSet<String>()
        val link = multiLinkBean
        if (link == null || link.members == null) {
            return emptyList()
        }
        val selfUid = UserUtilsLite.getUid()
        for (member in link.members!!) {
            if (member == null) {
                continue
            }
            if (TextUtils.equals(selfUid, member.uid)) {
                continue
            }
            set.add(member.uid)
        }
        return set.toMutableList()
    }

    fun getOtherUidsExcept(selfUidParam: String?): List<String> {
        // A null argument falls back to the current user's uid; with no member list the result is
        // empty.
        val selfUid = selfUidParam ?: UserUtilsLite.getUid()
        val set = HashSet<String>()
        val link = multiLinkBean
        if (link != null) {
            link.members?.let {
                for (member in it) {
                    if (member == null) {
                        continue
                    }
                    val equals = TextUtils.equals(selfUid, member.uid)
                    if (!equals) {
                        set.add(member.uid)
                    }
                }
            }
        }
        return set.toMutableList()
    }

    /**
     * 获取或分配位置
     */
    fun getPosition(uid: String): Int {
        // A uid with no position takes the generator's next one and keeps it until
        // releasePositions, collectOtherMembers or reset drops it.
        if (uidPositions[uid] == null) {
            uidPositions[uid] = posGenerator.takePosition()
        }
        return uidPositions[uid] ?: 0
    }
    
    /**
     * 获取UID对应的矩形区域
     */
    fun getUidRect(uid: String): Rect {
        return Rect(getSeatRect(uid))
    }
    
    /**
     * 获取UID对应的席位
     */
    fun getSeat(uid: String): String? {
        return uidSeats[uid]
    }
    
    /**
     * 检查是否有有效的席位（1-99）
     */
    fun hasValidSeats(): Boolean {
        // The default of 100 fails this check, so it is true only after setSeat with an index from
        // 1 to 99.
        return minSeatIndex in 1..99
    }
    
    /**
     * 检查id是否存在（通过values查找）
     */
    fun containsSyncValue(id: String): Boolean {
        // Searches values of every id type, not keys, so any current id matches.
        return syncValues.containsValue(id)
    }

    fun isKnownKey(key: String): Boolean {
        return knownKeys.contains(key)
    }

    /**
     * Replaces the tree with empty objects, discarding earlier sync data. sync and api are nested
     * by reference, so later edits through syncJson appear in rootJson.
     */
    fun init(mirrored: Boolean) {
        this.mirrored = mirrored
        rootJson = JSONObject()
        syncJson = JSONObject()
        apiJson = JSONObject()
        try {
            rootJson!!.put("sync", syncJson)
            rootJson!!.put("api", apiJson)
        } catch (ignored: Exception) {
        }
    }
    
    /**
     * Leaves ids, positions and JSON data intact. Observers are also removed, so views must call
     * addObserver again.
     */
    fun clearLayout() {
        seatRects.clear()
        uidSeats.clear()
        observers.clear()
        seatByIndex.clear()
        minSeatIndex = 100
    }
    
    @Throws(JSONException::class)
    fun notifyObserversReset() {
        // A JSONException from an observer stops the loop and reaches the caller.
        for (observer in observers) {
            observer.onSyncDataReset()
        }
    }

    @Throws(JSONException::class)
    fun collectChanged(key: String, changedList: ArrayList<DyBaseView>) {
        for (observer in this.observers) {
            if (observer.onSyncDataChanged(key)) {
                changedList.add(observer as DyBaseView)
            }
        }
    }

    /**
     * Unlike reset, this also drops the listener, so none of the methods above report anything
     * afterwards.
     */
    fun release() {
        reset()
        listener = null
    }

}
