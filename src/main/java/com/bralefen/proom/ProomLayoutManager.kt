package com.bralefen.proom

import android.app.Activity
import android.content.Context
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.ProomBaseView
import com.bralefen.proom.virtualview.ProomRootView
import org.json.JSONArray
import org.json.JSONObject

/**
 * A party room's layout: the node tree parsed from the server's "p_layout", its data center, and
 * the taps on its seats. A tap on a taken seat shows its user; one who may operate the room taps
 * an empty seat to open the link control. The layout's other taps: "follow" follows the room's
 * owner, a seat's "gift" opens the gift panel on the seat's user, "rank" shows the owner's ranks
 * and "h5" opens the room's H5 page at the owner's show.
 */
class ProomLayoutManager private constructor() {
    companion object {
        fun obtain(): ProomLayoutManager = ProomLayoutManager()

        /** Builds the tree of [json] (a "root" layout) into [manager]; runs off the main thread. */
        fun parseLayout(context: Context, json: JSONObject, manager: ProomLayoutManager) {
            val root = ProomRootView(context, json)
            manager.rootView = root
            manager.dataCenter.attachNodes(root.all())
        }
    }

    private val dataCenter = ProomDataCenter().apply { onUsersChanged = { refreshViews() } }
    private var listener: ProomLayoutListener? = null
    private var permission: PRoomPermission? = null
    private var rootView: ProomRootView? = null
    /** Each seat's mic as last told: on unless the room turned it off. */
    private val micOn = HashMap<Int, Boolean>()

    fun init() {
        dataCenter.release()
        rootView = null
        micOn.clear()
    }

    fun setListener(listener: ProomLayoutListener?) {
        this.listener = listener
    }

    fun getDataCenter(): ProomDataCenter = dataCenter

    fun setPermission(permission: PRoomPermission?) {
        this.permission = permission
    }

    fun getRootView(): ProomRootView? = rootView

    /** The layout's height in dp; 0 before a layout is parsed. */
    fun getLayoutHeight(): Int = rootView?.let { ProomLayoutUtils.toDp(it.getDesignHeight()) } ?: 0

    /** The lowest bottom of the seats, in pixels from the layout's top. */
    fun getVideoBottom(): Int = seats().maxOfOrNull { it.getRect().bottom } ?: 0

    fun clearViews() {
        rootView?.release()
        rootView = null
        dataCenter.clearNodes()
    }

    /** Binds the data again and shows it; taps on the seats go to the listener (main thread). */
    fun refreshViews() {
        val root = rootView ?: return
        dataCenter.rebuildAll()
        for (node in root.all()) {
            if (node.micIndex >= 0) {
                node.onClick = { onSeatClick(it) }
                node.user?.let { tellSeat(node.micIndex, it) }
            } else if (node.type in ProomBaseView.ACTIONS) {
                node.onClick = { onActionClick(it) }
            }
        }
        root.refresh()
    }

    /** A taken seat's stream goes on to the listener, and its mic when the room turned it off or on again. */
    private fun tellSeat(index: Int, user: ProomUser) {
        user.stream?.let { listener?.onDyStream(user.getUser()?.getDisplayUidOrUid(), it) }
        val before = micOn.put(index, !user.isMicOff) ?: true
        if (before == user.isMicOff) {
            listener?.onMicChanged(index, before, !user.isMicOff)
        }
    }

    private fun onSeatClick(seat: ProomBaseView) {
        val user = seat.user
        if (user != null) {
            listener?.onUserClick(user, seat.getCoverRect())
        } else if (PRoomPermission.canOperate(permission)) {
            listener?.onLinkControl(LinkControlBean().apply { action = "open" })
        }
    }

    private fun onActionClick(node: ProomBaseView) {
        when (node.type) {
            "follow" -> listener?.onFollow(dataCenter.authorUid)
            "gift" -> listener?.onSendGift(node.user)
            "rank" -> listener?.onShowRanks(dataCenter.authorUid)
            "h5" -> listener?.onOpenH5(dataCenter.authorUid)
        }
    }

    private fun seats(): List<ProomBaseView> = rootView?.all()?.filter { it.micIndex >= 0 } ?: emptyList()

    fun setFollowed(uid: String, followed: Boolean) {
        dataCenter.setFollowed(uid, followed)
    }

    fun getUsers(): List<ProomUser> = dataCenter.getUsers()

    /** The seat that shows [uid]. */
    fun getVideoCover(uid: String?): IProomVideoCover? = seats().firstOrNull { it.user?.getUser()?.uid == uid }

    /** H5's question about the layout: its seats, each with its user and place on screen. */
    fun handleCommand(activity: Activity, data: JSONObject?): JSONObject? {
        if (data?.has("getSeats") != true) {
            return null
        }
        val list = JSONArray()
        for (seat in seats()) {
            val rect = seat.getCoverRect()
            list.put(JSONObject().put("index", seat.micIndex).put("uid", seat.user?.getUser()?.uid ?: "")
                .put("x", rect.left).put("y", rect.top).put("w", rect.width()).put("h", rect.height()))
        }
        return JSONObject().put("seats", list)
    }

    fun release() {
        clearViews()
        dataCenter.release()
        listener = null
    }
}
