/*
 * Coordinates a multi-person link (PK) session across three parts: the synced room data, the
 * dynamic layout in dyManager, and the link manager that publishes and plays member streams.
 * handleSyncData is the main path. It reads live_link and live_game right away, then parses
 * link_room, live_layout and the watched values in a PKJobWorker task. In onComplete it shows or
 * refreshes views, stops and starts streams, and picks layouts through the PkGroupListener.
 * Several methods share state: initUid, isLive, hasLayout, needNotify, layoutType and the
 * loadingUsers map. setLinkContext must run before initLinkManager, because initLinkManager
 * returns early while appContext is null.
 */
package com.bralefen.pk

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.engine.logfile.LogManager
import com.bralefen.bean.AuchorBean
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.dylayout.DyDataListener
import com.bralefen.dylayout.DyManager
import com.bralefen.dylayout.DySyncChangedData
import com.bralefen.dylayout.LinkVideoController
import com.bralefen.dylayout.virtual.DyViewListener
import com.bralefen.env.AppEnvLite
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager
import com.bralefen.immerse.MarginWindowInsets
import com.bralefen.lite.R
import com.bralefen.live.layout.LiveLayoutManager
import com.bralefen.live.layout.bean.FpsInfo
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.pk.bean.MemberBean
import com.bralefen.pk.bean.MultiLinkBean
import com.bralefen.proom.virtualview.isJsonEmpty
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.IVideoRenderViewInterface
import com.bralefen.video_render.RenderItemInfo
import com.lidroid.xutils.BaseBean
import com.prinono.zego.MultiSyncData
import com.prinono.zego.MultiSyncPull
import com.prinono.zego.linkapp.callback.LianmaiCtrlCallback
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import org.json.JSONException
import org.json.JSONObject

class MultiPkGroup {
    /**
     * Set in onComplete's branches: true while the current link has members to show.
     * onFirstFrameAvailable reads it and drops all loading markers while it is false.
     */
    private var hasLayout = false

    private var linkDialog: LinkAudioVideoDialog? = null

    private var listener: PkGroupListener? = null

    //初始化连麦房间uid
    private var initUid: String? = null

    /**
     * initLinkManager creates this and replaces it on each call. release and exitLink call destroy
     * on it but leave the reference in place.
     */
    var linkManager: MultiLinkManager? = null
        private set

    /**
     * True on the anchor side, false for a viewer; set by setIsLive. It decides which streams get
     * stopped, whether follow state is fetched, which publish position is used and whether
     * live_link is applied.
     */
    private var isLive = false

    private var linkControl: MultiLinkControl? = null

    /**
     * Passed as the last argument of linkControl.showDialog in startLinkControl.
     */
    private fun getEmptyTag(): String {
        return ""
    }

    private var appContext: Context? = null

    /**
     * Every method reads seat rects, sync values, the current link bean and follow flags through
     * dyManager.getDyContext().getDataCenter().
     */
    val dyManager = DyManager()

    fun getCurrentUid(): String? {
        return dyManager.getCurrentId()
    }

    /**
     * Flags are written by fetchFollowStatus and setFollowStatus through updateUidFlag.
     * notifyMembersChanged reads them to set each user's followed field.
     */
    fun getFollowedMap() : HashMap<String, Boolean> {
        return dyManager.getDyContext().getDataCenter().getUidFlags()
    }

    fun getMultiLinkBean(): MultiLinkBean? = dyManager.getMultiLink()

    /** The multi PK is the multi link's room: its id names the PK. */
    fun getPkId(): String = getMultiLinkBean()?.link_room_id ?: ""

    fun getMember(uid: String?): MemberBean? = dyManager.getMember(uid)

    fun getMemberRect(uid: String): Rect? {
        return dyManager.getDyContext().getDataCenter().getUidRect(uid)
    }

    /**
     * Handles one pulled sync batch. live_link is applied only on the viewer side, and only while
     * a link manager exists and is not linking. A null linkManager makes handle false, so nothing
     * is applied then. A non-empty link_room_id adds the link_room key to MultiSyncPull and binds
     * dyManager to that room. A missing value or an empty id unbinds it.
     */
    fun handleSyncData(syncData: MultiSyncData, context: Context) {
        val liveLink = syncData.getValue("live_link")
        if (!isLive && liveLink != null) {
            val handle = linkManager?.isLinking() == false
            LogManager.getLogManager().i("dy_layout", "link_room_id exist:" + liveLink.exists() + ", handle:" + handle + ", live_link:" + liveLink.getData())
            //只有没连麦时才设置live_link
            if (handle) {
                if (liveLink.exists()) {
                    // If the value exists but getData() returns null, neither branch runs and the
                    // current binding stays as it was.
                    liveLink.getData()?.also { data ->
                        val linkRoomId = data.optString("link_room_id")
                        if (!TextUtils.isEmpty(linkRoomId)) {
                            MultiSyncPull.get().addKey("link_room", linkRoomId)
                            dyManager.setData(linkRoomId)
                        } else {
                            dyManager.setData(null)
                        }
                    }
                } else {
                    dyManager.setData(null)
                }
            }
        }
        val liveGame = syncData.getValue("live_game")
        // live_game only touches the game room id. A present value with null data leaves it
        // unchanged. An absent value or an empty game_room_id clears it.
        if (liveGame != null) {
            if (liveGame.exists()) {
                val data = liveGame.getData()
                if (data != null) {
                    val gameRoomId = data.optString("game_room_id")
                    if (!TextUtils.isEmpty(gameRoomId)) {
                        dyManager.getDyContext().getDataCenter().setGameRoomId(gameRoomId)
                    } else {
                        dyManager.getDyContext().getDataCenter().setGameRoomId(null)
                    }
                }
            } else {
                dyManager.getDyContext().getDataCenter().setGameRoomId(null)
            }
        }

        // doInBackground builds a DySyncChangedData, and onComplete applies it. Sequence 1 means a
        // new root view (or an observer reset) and sequence 2 means refreshing the collected
        // children. onComplete returns early on 0, which doInBackground never sets itself.
        PKJobWorker.submit(object : JobWorker.Task<DySyncChangedData>() {
            override fun doInBackground(): DySyncChangedData {
                val syncDataMap = syncData.values
                val ret = DySyncChangedData()
                var changed = false
                val context = dyManager.getDyContext()
                val dyContainerContext = context.getDataCenter()
                // Any link_room value marks the link as updated. An existing value is parsed into
                // a MultiLinkBean for onComplete. An absent one sets needUpdate false, which
                // onComplete reads as the link having ended.
                val linkRoom = syncData.getValue("link_room")
                if (linkRoom != null) {
                    LogManager.getLogManager().i("dy_layout", "link_room, exist:" + linkRoom.exists() + ", empty:" + isJsonEmpty(linkRoom.getData()) + ", id:" + linkRoom.getId())
                    ret.setLinkUpdated(true)
                    if (linkRoom.exists()) {
                        ret.setNeedUpdate(true)
                        ret.setMultiLink(linkRoom.toBean(MultiLinkBean::class.java))
                    } else {
                        ret.setNeedUpdate(false)
                    }
                    ret.setSequence(2)
                }
                // This local shadows the field of the same name. It is true only when this batch
                // built a new root view.
                var hasLayout = false
                val liveLayout = syncData.getValue("live_layout")
                if (liveLayout != null) {
                    val templateStr = liveLayout.getData()
                    LogManager.getLogManager().i("dy_layout", "live_layout, exist:" + liveLayout.exists() + ", empty:" + isJsonEmpty(templateStr) + ", id:" + liveLayout.getId())
                    // A present, non-empty template rebuilds the tree. State is reset before
                    // createRootView and reset again if that returns null. A failed parse, an
                    // absent value or an empty template all leave the state reset and fall back to
                    // sequence 2.
                    if (liveLayout.exists() && !isJsonEmpty(templateStr)) {
                        dyManager.resetState()
                        val rootView = dyManager.createRootView(templateStr)
                        if (rootView != null) {
                            ret.setRootView(rootView)
                            ret.setSequence(1)
                            hasLayout = true
                        } else {
                            dyManager.resetState()
                            ret.setSequence(2)
                        }
                    } else {
                        dyManager.resetState()
                        ret.setSequence(2)
                    }
                }
                // Each value whose id the data center watches is recorded as a changed key. Only
                // keys it knows have their data put into the result. The data center's own copy is
                // then stored or removed depending on whether the value exists.
                for (value in syncDataMap.values) {
                    if (dyContainerContext.containsSyncValue(value.getId())) {
                        val key = value.getKey()
                        ret.addKey(key)
                        if (dyContainerContext.isKnownKey(key)) {
                            ret.putData(key, value.getData())
                        }
                        if (value.exists()) {
                            dyContainerContext.putSyncObject(key, value.getData())
                        } else {
                            dyContainerContext.removeSyncData(key)
                        }
                        changed = true
                    }
                }
                // With a new layout, all observers are reset at once. Otherwise each changed key
                // adds its affected children to the result's update list, which onComplete passes
                // to refreshChildren.
                if (changed) {
                    if (hasLayout) {
                        dyContainerContext.notifyObserversReset()
                        ret.setSequence(1)
                    } else {
                        val keys = ret.getChangedKeys()
                        for (key in keys) {
                            dyContainerContext.collectChanged(key, ret.getUpdateChildren())
                        }
                        ret.setSequence(2)
                    }
                }
                return ret
            }

            override fun onComplete(result: DySyncChangedData?) {
                super.onComplete(result)
                result ?: return
                // Read after doInBackground may have rebuilt the layout. This local picks between
                // the layout and no-layout branches below.
                val hasLayout = dyManager.isParsed()
                when (result.getSequence()) {
                    0 -> return
                    1 -> {
                        val rootView = result.getRootView()
                        if (rootView != null) {
                            dyManager.showView(rootView)
                            // Caps the scenario height at the usable screen height. Example:
                            // screen 2000 px, status bar 80 px, and dip2px gives 300 px for the
                            // minimum gradual height. realHeight is then 1620, so a root view of
                            // 1800 is reported as 1620.
                            var height = rootView.getViewHeight()
                            val realHeight = calcMemberWidth(rootView.getMinGradualHeight())
                            if (height > realHeight) {
                                height = realHeight
                            }
                            listener?.onScenarioChanged(height)
                            // Records that a layout was shown, so a later no-layout pass sends
                            // onEnd once.
                            needNotify = true
                        }
                    }
                    2 -> {
                        val updateChildren = result.getUpdateChildren()
                        dyManager.refreshChildren(updateChildren)
                    }
                }
                if (linkManager != null) {
                    val dyContainerContext = dyManager.getDyContext().getDataCenter()
                    // The set starts empty, not null. It fills only when link_room changed: from
                    // updateMembers when a bean was parsed, from collectOtherMembers otherwise.
                    var linkUids: HashSet<String>? = HashSet()
                    val linkUpdate = result.isLinkUpdated()
                    if (linkUpdate) {
                        if (result.isNeedUpdate()) {
                            val multiLinkBean = result.getMultiLink()
                            linkUids = if (multiLinkBean != null) {
                                dyContainerContext.updateMembers(multiLinkBean, initUid)
                            } else {
                                dyContainerContext.collectOtherMembers()
                            }
                        } else {
                            linkUids = dyContainerContext.collectOtherMembers()
                        }
                    }
                    //单人连麦时，只响应连麦变化
                    //非初始化单人连麦不响应自动发布连麦变化
                    if (linkUids != null && linkUids.size > 0) {
                        linkManager?.also { manager ->
                            for (uid in linkUids) {
                                loadingUsers.remove(uid)
                                // Loading markers are dropped for every listed uid. A viewer keeps
                                // the initUid stream playing, while the anchor stops every listed
                                // uid.
                                if (isLive || !TextUtils.equals(initUid, uid)) {
                                    manager.stopPlay(uid)
                                }
                            }
                        }
                    }
                    val myUid = UserUtilsLite.getUserId()
                    val link = dyContainerContext.getLinkBean()
                    val hasLink = containsUser(link, myUid)
                    // The local user is missing from a link that just updated, so the link is
                    // auto-disconnected.
                    val linkDisable = linkUpdate && !hasLink
                    if (linkDisable) {
                        stopLinkManager()
                    }
                    // The anchor checks its own uid and a viewer checks initUid. A viewer with no
                    // initUid never stops. Example: a viewer with initUid A and members [B, C]
                    // gives stopMyUid true.
                    val stopMyUid = if (isLive) {
                        !hasLink
                    } else {
                        initUid?.let { !containsUser(link, it) } ?: false
                    }
                    //有布局
                    if (hasLayout) {
                        dyManager.clearLinkLayout()
                        // Covers no members, or the watched uid having left. If seats are still
                        // valid, the portal dynamic layout stays selected. Otherwise a saved
                        // layout type is restored, and only then does the listener get the
                        // manager.
                        if (stopMyUid || link == null || link.members == null || link.members.size <= 0) {
                            //没有成员
                            this@MultiPkGroup.hasLayout = false
                            LogManager.getLogManager().i("dy_layout", "hasLayout-nomember")
                            if (dyContainerContext.hasValidSeats()) {
                                applyPortalDynamicLayout()
                            } else if (resetLayoutTypeIfNeeded()) {
                                listener?.onManagerChanged(linkManager)
                            }
                            // This disconnects only when the link updated and the linkDisable call
                            // above did not already do so. autoDisconnectLink therefore runs at
                            // most once per batch.
                            if (!linkDisable && linkUpdate) {
                                stopLinkManager()
                            }
                            //停止其他画面
                            if (stopMyUid) {
                                stopUserStreams()
                            }
                        } else {
                            this@MultiPkGroup.hasLayout = true
                            LogManager.getLogManager().i("dy_layout", "hasLayout-hasmember")
                            applyPortalDynamicLayout()
                            notifyMembersChanged(link)
                            fetchFollowStatus(link.members)
                            //成员转RTC
                            linkManager?.also { manager ->
                                for (member in link.members) {
                                    // The local user is never played. When already linking and its
                                    // seat rect is non-empty, its publish view moves to that rect.
                                    // Its mic and camera then follow the member's settings.
                                    if (TextUtils.equals(member.uid, myUid)) {
                                        //自己
                                        val rect = dyContainerContext.getUidRect(myUid)
                                        if (manager.isLinking() && !rect.isEmpty) {
                                            manager.setViewLayout(member.pos, rect)
                                        }
                                        applyMemberMediaState(manager, member)
                                    } else {
                                        if (!TextUtils.isEmpty(member.sn)) {
                                            // A remote member plays only with a non-empty sn and
                                            // either linked status or being initUid. The loading
                                            // view appears only for a non-empty seat rect, but
                                            // play starts with that rect either way.
                                            if (member.isLinkedStatus() || TextUtils.equals(initUid, member.uid)) {
                                                val rect = dyContainerContext.getUidRect(member.uid)
                                                if (!rect.isEmpty) {
                                                    showLoadingView(member.uid, member.sn, !member.isOpenVideo(), true)
                                                }
                                                manager.startPlay(
                                                    member.pos,
                                                    member.relay.channel,
                                                    member.sn,
                                                    member.relay.usign,
                                                    member.uid,
                                                    rect,
                                                    false,
                                                    !member.isOpenVideo()
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //无布局
                        dyManager.clearRenderLayout()
                        // With no parsed template, dyManager's own link views draw the members.
                        // initLinks wires linkVideoController, so their onPlay and onViewLayout
                        // callbacks drive linkManager.
                        if (!stopMyUid && link != null && link.members != null && link.members.size > 0) {
                            //连麦完成
                            this@MultiPkGroup.hasLayout = true
                            LogManager.getLogManager().i("dy_layout", "noLayout-hasmember")
                            notifyMembersChanged(link)
                            fetchFollowStatus(link.members)
                            applyPortalDynamicLayout()
                            // Here context is handleSyncData's non-null parameter, captured by the
                            // job, not the DyContext local of doInBackground.
                            context?.also { ctx ->
                                dyManager.initLinks(ctx, linkVideoController)
                            }
                            dyManager.updateMembers(link.members, myUid)
                        } else {
                            this@MultiPkGroup.hasLayout = false
                            LogManager.getLogManager().i("dy_layout", "noLayout-nomember")
                            dyManager.clearLinkLayout()
                            if (resetLayoutTypeIfNeeded()) {
                                listener?.onRefresh()
                                listener?.onManagerChanged(linkManager)
                            }
                            if (!linkDisable && linkUpdate) {
                                stopLinkManager()
                            }
                            //停止其他画面
                            if (stopMyUid) {
                                stopUserStreams()
                            }
                        }
                        // onClose is sent on every no-layout pass. onEnd is sent only once, after
                        // a sequence 1 layout set needNotify.
                        listener?.onClose()
                        if (needNotify) {
                            listener?.onEnd()
                            needNotify = false
                        }
                    }
                    // After the watched uid drops out, the link_room sync copy is removed and the
                    // other members are collected again, so later batches do not see the old link.
                    if (stopMyUid) {
                        dyContainerContext.removeSyncData("link_room")
                        dyContainerContext.collectOtherMembers()
                    }
                }
                if (result.isDataChanged()) {
                    listener?.onH5Data(result.getChangedData())
                }
            }
        })
    }

    /**
     * Receives callbacks from dyManager's built-in link views on the no-layout path. Each one
     * forwards to linkManager and does nothing while it is null.
     */
    private val linkVideoController = object : LinkVideoController() {
        override fun onVideoInfoChanged(uid: String, streamBean: FpsInfo) {
            linkManager?.changeVideoInfo(streamBean)
        }

        override fun onViewLayout(pos: Int, rect: Rect) {
            linkManager?.setViewLayout(pos, rect)
        }

        override fun onMemberStateChanged(member: MemberBean) {
            linkManager?.also {
                applyMemberMediaState(it, member)
            }
        }

        override fun onPlay(pos: Int, rect: Rect, member: MemberBean) {
            // Uses the same gate as onComplete's remote branch: linked status or initUid, plus a
            // non-empty sn. The loading view is shown without a layout update, because no template
            // rect is involved.
            if (member.isLinkedStatus() || TextUtils.equals(initUid, member.uid)) {
                if (!TextUtils.isEmpty(member.sn)) {
                    showLoadingView(member.uid, member.sn, !member.isOpenVideo(), false)
                    linkManager?.startPlay(
                        pos,
                        member.relay.channel,
                        member.sn,
                        member.relay.usign,
                        member.uid,
                        rect,
                        false,
                        !member.isOpenVideo()
                    )
                }
            }
        }

        override fun onRequestDisconnect(bean: MemberBean?, context: Context?) {
            showDisconnectDialog(context)
        }
    }

    /**
     * Does nothing unless linkManager is publishing. Video and audio are each muted when the
     * member's flag is off. The listener then gets true when audio ends up muted.
     */
    private fun applyMemberMediaState(manager: MultiLinkManager, member: MemberBean) {
        if (!manager.isLinkPublishing()) {
            return
        }
        val audioOpen = member.isOpenAudio()
        manager.muteLocalVideo(!member.isOpenVideo())
        manager.muteLocalAudio(!audioOpen)
        listener?.onAudioToggled(!audioOpen)
    }

    /**
     * Stops every other uid the data center holds except initUid.
     */
    private fun stopUserStreams() {
        val dyContainerContext = dyManager.getDyContext().getDataCenter()
        val uidSet = dyContainerContext.getOtherUidsExcept(initUid)
        for (uid in uidSet) {
            linkManager?.stopPlay(uid)
        }
    }

    /**
     * Runs on the viewer side only. The uid list is comma-joined with a trailing comma, so members
     * A and B give "A,B,". The response is ignored while the listener reports a PK running.
     * Otherwise each member of the current multi link, not of the passed list, gets users[uid],
     * which is false when absent. The whole flag map then goes to onMembersOnlineState.
     */
    private fun fetchFollowStatus(members: List<MemberBean?>) {
        if (isLive) {
            return
        }
        val uids = StringBuilder()
        for (bean in members) {
            if (bean != null) {
                uids.append(bean.uid + ",")
            }
        }
        // An empty list, or one with only null entries, sends no request.
        if (TextUtils.isEmpty(uids)) {
            return
        }
        val listener = object : ModelRequestListener<BaseBean> {
            override fun onResponse(http_bean: BaseBean) {
                if (this@MultiPkGroup.listener?.isPkRunning() == true) {
                    return
                }
                var json: JSONObject? = null
                try {
                    // Invalid JSON only prints the stack trace, and the response is dropped.
                    json = JSONObject(http_bean.data)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (json == null) {
                    return
                }
                val users = json.optJSONObject("users") ?: return
                val multiLinkBean = dyManager.getMultiLink()
                if (multiLinkBean?.members == null) {
                    return
                }
                for (member in multiLinkBean.members) {
                    val user = member?.user ?: continue
                    if (TextUtils.isEmpty(user.uid)) {
                        continue
                    }
                    val uid = user.uid
                    dyManager.getDyContext().getDataCenter().updateUidFlag(uid, users.optBoolean(uid))
                }
                this@MultiPkGroup.listener?.onMembersOnlineState(dyManager.getDyContext().getDataCenter().getUidFlags())
            }

            override fun onAsyncResponse(bean: BaseBean) {
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: BaseBean?) {
            }
        }
        UserNetHelper.requestFollowState(uids.toString(), listener)
    }

    fun isDyLayoutReady() = dyManager.isParsed()
    fun hasLinkedUser(): Boolean {
        return dyManager.getDyContext().getDataCenter().getLinkBean()?.hasUser() ?: false
    }

    fun stopLinkControl() {
        linkControl?.dismiss()
    }

    /**
     * Binds dyManager to the author, live and default ids, and sets initUid to the author. That
     * uid later decides which stream a viewer keeps and whose absence ends the link. The ids reach
     * linkManager only if one already exists. initLinkManager does not apply them again.
     */
    fun initData(authorId: String, liveid: String, defaultId: String, dy: Boolean) {
        LogManager.getLogManager().i("dy_layout", "---multilink---MultiPkGroup initData, authorId=${authorId}, liveid=$liveid, defaultId=${defaultId}")
        dyManager.setAuthor(authorId, liveid, defaultId, dy)
        if (linkManager != null) {
            linkManager?.setLiveId(liveid)
            linkManager?.setAuthorId(authorId)
        }
        initUid = authorId
    }

    /**
     * Binds the root and container views, with margin insets on the root. Keys that the template
     * adds or removes keep MultiSyncPull's pulled keys in step. Seat layout events move
     * linkManager views, and the anchor view goes to position 0 on the anchor side only.
     */
    fun initLayout(parentView: View, context: Context) {
        val dyRoot = parentView.findViewById<FrameLayout>(R.id.bmf)
        ViewCompat.setOnApplyWindowInsetsListener(dyRoot, MarginWindowInsets())
        val dyContainer = parentView.findViewById<FrameLayout>(R.id.bnl)
        dyManager.bindContainers(dyRoot, dyContainer, context)
        dyManager.setDataListener(object : DyDataListener {
            override fun onKeysAdded(keys: HashMap<String, String>) {
                MultiSyncPull.get().addKeys(keys)
            }

            override fun onKeyRemoved(key: String) {
                MultiSyncPull.get().removeKey(key)
            }

            override fun onMemberLayout(pos: Int, rect: Rect) {
                linkManager?.setViewLayout(pos, rect)
            }

            override fun onAnchorLayout(pos: Int, rect: Rect) {
                if (linkManager != null && isLive) {
                    linkManager?.setViewLayout(0, rect)
                }
            }
        })
        //ui事件监听
        dyManager.setViewListener(object : DyViewListener {
            override fun onUserClick(id: String) {
                listener?.onUserChanged(id)
            }

            override fun onClose() {
                listener?.onClose()
            }

            override fun onBackgroundChanged(colors: IntArray, points: FloatArray) {
                listener?.onVolumesChanged(colors, points)
            }

            override fun onBackgroundImage(src: String) {
                listener?.onError(src)
            }

            // A non-null, valid FPS info is applied to linkManager. A null or invalid one calls
            // restoreVideoInfo instead.
            override fun onFpsChanged(uid: String, info: FpsInfo?) {
                if (info != null && info.isValid()) {
                    linkManager?.changeVideoInfo(info)
                } else {
                    linkManager?.restoreVideoInfo()
                }
            }
        })
    }

    /**
     * Returns without creating anything until setLinkContext has set appContext. Any previous
     * manager is destroyed first, so one manager at a time holds the render view and the listener
     * below.
     */
    fun initLinkManager(render: IVideoRenderViewInterface) {
        LogManager.getLogManager().i("dy_layout", "MultiPkGroup initLinkManager")
        appContext ?: return
        if (linkManager != null) {
            linkManager?.destroy()
            linkManager = null
        }
        linkManager = MultiLinkManager(appContext!!)
        linkManager?.setRenderView(render)
        linkManager?.setListener(object : MultiLinkManager.MultiPkListener {
            override fun onLinkReset() {
                listener?.onReady()
            }

            override fun isVideoDisabled(): Boolean {
                return listener?.isAudioOpen() == true
            }

            // Anchor only. It clears the link views, stops every other member, collects members
            // again, stops pulling link_room and clears the data id. A viewer ignores it.
            override fun onRemoteDisconnect(uid: String?) {
                if (isLive) {
                    dyManager.clearLinkLayout()
                    val dyContainerContext = dyManager.getDyContext().getDataCenter()
                    val link = dyContainerContext.getLinkBean()
                    link?.members?.also { members ->
                        val myUid = UserUtilsLite.getUserId()
                        for (member in members) {
                            member ?: continue
                            if (!TextUtils.equals(member.uid, myUid)) {
                                linkManager?.stopPlay(member.uid)
                            }
                        }
                    }
                    dyContainerContext.collectOtherMembers()
                    MultiSyncPull.get().removeKey("link_room")
                    dyManager.setDataId(null, true)
                }
            }

            override fun onPrepareNormalPublish(result: String?) {
                listener?.onTimeout()
            }

            // The anchor stops the other members and clears the data id, but keeps pulling
            // link_room, unlike onRemoteDisconnect. A viewer replays its member streams with
            // appContext.
            override fun onNormalPublishStart(linkRoomId: String?) {
                LogManager.getLogManager().i("dy_layout", "onStartNormalPublish, linkRoomId=${linkRoomId}, isLive=${isLive}")
                listener?.onDismiss()
                val myUid = UserUtilsLite.getUserId()
                if (isLive) {
                    dyManager.clearLinkLayout()
                    val dyContainerContext = dyManager.getDyContext().getDataCenter()
                    val link = dyContainerContext.getLinkBean()
                    link?.members?.also { members ->
                        for (member in members) {
                            member ?: continue
                            if (!TextUtils.equals(member.uid, myUid)) {
                                linkManager?.stopPlay(member.uid)
                            }
                        }
                    }
                    dyManager.setDataId(null, true)
                } else {
                    //非主播 rtc断开 重新播放流媒体
                    rePlay(appContext)
                }
            }

            // The anchor always publishes at position 0. A viewer uses its own seat position from
            // the data center.
            override fun getPublishPos(): Int =  if (isLive) {
                    0
                } else {
                    val dyContainerContext = dyManager.getDyContext().getDataCenter()
                    val uid = UserUtilsLite.getUserId()
                    dyContainerContext.getPosition(uid)
                }

            // Only audio changes reach the listener: state true sends onAudioToggled(false).
            override fun onAvFlagsChanged(video: Boolean, state: Boolean) {
                if (!video) {
                    listener?.onAudioToggled(!state)
                }
            }

            // A non-empty room id rebinds dyManager and starts pulling link_room again. A null or
            // empty id only notifies onLeave.
            override fun onStopNormalPublish(linkRoomId: String?) {
                LogManager.getLogManager().i("dy_layout", "onStopNormalPublish, linkRoomId=${linkRoomId}, isLive=${isLive}")
                listener?.onLeave()
                if (!linkRoomId.isNullOrEmpty()) {
                    dyManager.setData(linkRoomId)
                    MultiSyncPull.get().addKey("link_room", linkRoomId)
                }
            }

            override fun onRetryStartPlay(list: List<String>?) {
                if (null != list) {
                    refreshMemberLayouts(list)
                }
            }

            override fun getLinkUserIds(): List<String> {
                    return dyManager.getDyContext().getDataCenter().getOtherUids()
                }

            override fun onUserLinkError(type: String) {
                listener?.onMessage(type)
            }

            override fun onRemoteFirstFrame(uid: String?, width: Int, height: Int) {
                listener?.onRoomChanged(uid, width, height)
            }
        })
    }

    /**
     * Restarts play for the listed uids that are linked. With a parsed layout the rect comes from
     * the data center, otherwise from dyManager.getLinkRect. Unlike onComplete, there is no sn or
     * initUid check here and no loading view.
     */
    private fun refreshMemberLayouts(uidList: List<String>) {
        if (uidList.isEmpty()) {
            return
        }
        val parsed = dyManager.isParsed()
        val dyContext = dyManager.getDyContext().getDataCenter()
        val multiLinkBean = dyContext.getLinkBean()
        multiLinkBean?.members?.also {
            if (it.size > 0) {
                linkManager?.apply {
                    for (member in it) {
                        if (uidList.contains(member.uid)) {
                            if (!member.isLinkedStatus()) {
                                continue
                            }
                            if (parsed) {
                                val rect = dyContext.getUidRect(member.uid)
                                startPlay(
                                    member.pos,
                                    member.relay.channel,
                                    member.sn,
                                    member.relay.usign,
                                    member.uid,
                                    rect,
                                    false,
                                    !member.isOpenVideo()
                                )
                            } else {
                                val rect = dyManager.getLinkRect(member.uid)
                                startPlay(
                                    member.pos,
                                    member.relay.channel,
                                    member.sn,
                                    member.relay.usign,
                                    member.uid,
                                    rect,
                                    false,
                                    !member.isOpenVideo()
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be called before initLinkManager. maxMembers is also read by calcMemberWidth.
     */
    fun setLinkContext(context: Context, maxMembers: Int) {
        appContext = context
        this.maxMembers = maxMembers
    }

    fun isLinkManagerActive(): Boolean {
        return linkManager?.isLinking() ?: false
    }

    /**
     * Loading markers are cleared and the manager destroyed before the layout context is cleared.
     * The link dialog's listener is detached before the dialog is dismissed, and appContext is
     * cleared last.
     */
    fun release() {
        loadingUsers.clear()
        linkManager?.destroy()
        dyManager.clearContext()
        listener = null
        cancelLinkControl()
        linkDialog?.setListener(null)
        dismissLinkDialog()
        appContext = null
    }

    /**
     * Hides a remote uid's loading view once a matching first frame arrives. Without a layout, all
     * markers are cleared. A remote uid with an sn is hidden only if its stored entry has the same
     * sn and an isLoading() equal to this frame's PlayerLink flag. The entry is then overwritten.
     * The local uid, or a null uid or sn, is hidden right away.
     */
    fun onFirstFrameAvailable(userId: String?, width: Int, sn: String?, type: RenderItemInfo.RenderType?) {
        if (!hasLayout) {
            loadingUsers.clear()
            return
        }
        val link = type == RenderItemInfo.RenderType.PlayerLink
        LivingLog.info("dy_layout","multipkgroup onFirstFrameAvailable  uid=$userId" +", sn=$sn" +",  link=$link")
        if (userId != null && sn != null && !TextUtils.equals(userId, UserUtilsLite.getUserId())) {
            val user = loadingUsers[userId]
            if (user?.isLoading() == link && TextUtils.equals(user?.userSn, sn)) {
                hideLoadingView(userId)
                LivingLog.debug("dy_layout","multipkgroup hideLoadingView $userId"+ "  link=$link, sn=$sn")
            }
            loadingUsers[userId] = LoadingUser(sn, link)
            LivingLog.debug("dy_layout","multipkgroup onFirstFrameAvailable put $userId=$link"+ " sn=$sn")
        } else {
            hideLoadingView(userId)
        }
    }

    /**
     * Only moves views, never starts play. Remote members need a non-empty sn and linked status or
     * initUid, plus a non-empty rect. Without a parsed layout, the link views are refreshed
     * instead.
     */
    fun onLayoutChanged(context: Context?) {
        val hasLayout = dyManager.isParsed()
        val myUid = UserUtilsLite.getUserId()
        val dyContext = dyManager.getDyContext().getDataCenter()
        val multiLinkBean = dyContext.getLinkBean()
        multiLinkBean?.members?.also {
            if (it.size > 0) {
                if (hasLayout) {
                    LogManager.getLogManager().i("dy_layout", "onLayoutChanged hasLayout-hasmember")
                    linkManager?.apply {
                        for (member in it) {
                            if (TextUtils.equals(member.uid, myUid)) {
                                //自己
                                val rect = dyContext.getUidRect(myUid)
                                if (isLinking() && !rect.isEmpty) {
                                    setViewLayout(member.pos, rect)
                                }
                            } else {
                                if (!TextUtils.isEmpty(member.sn) && (member.isLinkedStatus() || TextUtils.equals(initUid, member.uid))) {
                                    val rect = dyContext.getUidRect(member.uid)
                                    if (!rect.isEmpty) {
                                        setViewLayout(member.pos, rect)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    LogManager.getLogManager().i("dy_layout", "onLayoutChanged noLayout-hasmember")
                    dyManager.refreshLinks()
                }
            }
        }
    }

    fun setLinkMuted(isOpen: Boolean) {
        linkManager?.onPrepareNormalPublishResult(isOpen)
    }

    /**
     * Restarts the link manager after 1000 ms, then replays the member streams after 2000 ms, so
     * rePlay runs about a second after onStart.
     */
    fun scheduleRePlay(context: Context?) {
        ThreadUtils.postDelayed(object : Runnable {
            override fun run() {
                linkManager?.onStart()
            }
        }, 1000)
        ThreadUtils.postDelayed(object : Runnable {
            override fun run() {
                rePlay(context)
            }
        }, 2000)
    }

    /**
     * Returns unless the watched uid (initUid, or the local uid when there is none) is in the
     * link. Otherwise it repeats onComplete's member pass: a seat update and media state for self,
     * loading view and play for remote members, or initLinks plus updateMembers when there is no
     * layout.
     */
    fun rePlay(context: Context?) {
        val hasLayout = dyManager.isParsed()
        val myUid = UserUtilsLite.getUserId()
        val dyContext = dyManager.getDyContext().getDataCenter()
        val multiLinkBean = dyContext.getLinkBean()
        val uid = initUid ?: myUid
        if (!containsUser(multiLinkBean, uid)) {
            return
        }
        multiLinkBean?.members?.also {
            if (it.size > 0) {
                if (hasLayout) {
                    LogManager.getLogManager().i("dy_layout", "rePlay hasLayout-hasmember")
                    linkManager?.apply {
                        for (member in it) {
                            if (TextUtils.equals(member.uid, myUid)) {
                                //自己
                                val rect = dyContext.getUidRect(myUid)
                                if (isLinking() && !rect.isEmpty) {
                                    setViewLayout(member.pos, rect)
                                }
                                applyMemberMediaState(this, member)
                            } else {
                                if (!TextUtils.isEmpty(member.sn) && (member.isLinkedStatus() || TextUtils.equals(initUid, member.uid))) {
                                    val rect = dyContext.getUidRect(member.uid)
                                    if (!rect.isEmpty) {
                                        showLoadingView(member.uid, member.sn, !member.isOpenVideo(), true)
                                    }
                                    startPlay(
                                        member.pos,
                                        member.relay.channel,
                                        member.sn,
                                        member.relay.usign,
                                        member.uid,
                                        rect,
                                        false,
                                        !member.isOpenVideo()
                                    )
                                }
                            }
                        }
                    }
                } else {
                    LogManager.getLogManager().i("dy_layout", "rePlay noLayout-hasmember")
                    context?.also { ctx ->
                        dyManager.initLinks(ctx, linkVideoController)
                    }
                    dyManager.updateMembers(it, myUid)
                }
            }
        }
    }

    fun pauseLinkManager() {
        linkManager?.onStop()
    }

    fun setLinkEnabled(enable: Boolean) {
        linkManager?.onStopNormalPublishResult(enable)
    }

    /**
     * Stops every member stream, including initUid's, and clears markers, dialogs and layouts.
     * Unlike exitLink, it keeps dyManager and linkManager alive.
     */
    fun onSwitchAccount() {
        LogManager.getLogManager().i("dy_layout", "onSwitchAccount")
        val dyContext = dyManager.getDyContext()
        val dyContainerContext = dyContext.getDataCenter()
        val multiLinkBean = dyContainerContext.getLinkBean()
        multiLinkBean?.members?.also { members ->
            for (member in members) {
                member ?: continue
                linkManager?.stopPlay(member.uid)
            }
        }
        dyContainerContext.collectOtherMembers()
        loadingUsers.clear()
        cancelLinkControl()
        dismissLinkDialog()
        dyManager.resetState()
        dyManager.clearRenderLayout()
        dyManager.clearLinkLayout()
        listener?.onClose()
    }

    fun setFollowStatus(authorId: String?, friend: Boolean) {
        authorId?.also {
            dyManager.getDyContext().getDataCenter().updateUidFlag(it, friend)
        }
    }

    /**
     * Full teardown. It restores any saved layout type and clears needNotify, so no onEnd follows.
     * It destroys dyManager, sends onClose, and destroys the link manager last.
     */
    fun exitLink() {
        val dyContext = dyManager.getDyContext()
        val dyContainerContext = dyContext.getDataCenter()
        val multiLinkBean = dyContainerContext.getLinkBean()
        multiLinkBean?.members?.also { members ->
            for (member in members) {
                member ?: continue
                linkManager?.stopPlay(member.uid)
            }
        }
        resetLayoutTypeIfNeeded()
        needNotify = false
        loadingUsers.clear()
        cancelLinkControl()
        dismissLinkDialog()
        dyManager.destroy()
        listener?.onClose()
        linkManager?.destroy()
    }

    /**
     * Kind 1 targets audio and kind 2 targets video; any other kind is ignored. open is passed as
     * the mute argument unchanged.
     */
    fun setLinkMediaState(kind: Int, open: Boolean) {
        if (kind == 1) {
            linkManager?.muteLocalAudio(open)
        } else if (kind == 2) {
            linkManager?.muteLocalVideo(open)
        }
    }

    /**
     * 主播 or 观众
     */
    fun setIsLive(isLive: Boolean) {
        this.isLive = isLive
    }

    /**
     * Maps a uid to the LoadingUser(sn, link flag) last stored by showLoadingView or
     * onFirstFrameAvailable. The local uid is never stored.
     */
    private val loadingUsers = HashMap<String, LoadingUser>()

    fun setPkListener(pkGroupListener: PkGroupListener) {
        this.listener = pkGroupListener
    }

    /**
     * Needs an activity that is not finishing. It returns only when a manager exists and is not
     * linking, so a null manager still shows the control. The control object is created once and
     * reused.
     */
    fun startLinkControl(activity: Activity?) {
        activity ?: return
        if (activity.isFinishing) {
            return
        }
        if (linkManager?.isLinking() == false) {
            return
        }
        if (linkControl == null) {
            linkControl = MultiLinkControl()
        }
        linkControl?.showDialog(
            activity,
            object : LianmaiCtrlCallback {
                override fun onShow() {
                }

                override fun onDisconnectClick() {
                    cancelLinkControl()
                    showDisconnectDialog(activity)
                }

                override fun onLinkManageClick() {
                    cancelLinkControl()
                    listener?.onStart()
                }

                // Uses the local member's own settings and falls back to 15 when the member has
                // none. The dialog is created once with its listener and reused for later clicks.
                override fun onAudioVideoClick(video: Boolean) {
                    //自身音视频控制
                    cancelLinkControl()
                    val myBean = dyManager.getMember(UserUtilsLite.getUserId())
                    if (myBean == null) {
                        return
                    }
                    if (linkDialog == null) {
                        linkDialog = LinkAudioVideoDialog(activity)
                        linkDialog?.apply {
                            setListener(object : LinkAudioVideoDialogListener {
                                // A true type means video. Because open is inverted twice,
                                // muteLocal* receives open itself, while changeAvFlags receives
                                // the closed state. The anchor also reports audio changes to the
                                // listener.
                                override fun onAudioVideoChanged(type: Boolean, open: Boolean) {
                                    val closed = !open
                                    if (type) {
                                        linkManager?.muteLocalVideo(!closed)
                                    } else {
                                        linkManager?.muteLocalAudio(!closed)
                                        if (isLive) {
                                            this@MultiPkGroup.listener?.onAudioToggled(closed)
                                        }
                                    }
                                    linkManager?.changeAvFlags(type, closed)
                                }
                            })
                        }
                    }
                    val bean = LinkAudioVideoBean()
                    bean.av_flags = myBean.setting?.av_flags ?: 15
                    bean.uid = myBean.uid
                    bean.linkid = myBean.link_room_id
                    bean.liveid = myBean.live_id
                    linkDialog?.setAudioVideoBean(bean)
                    linkDialog?.show()
                }

                override fun onBeautyClick() {
                    linkManager?.showBeautyDialog()
                }

                override fun onClose() {
                }

                override fun onCancel() {
                }

                override fun onFaceClick() {
                    cancelLinkControl()
                    linkManager?.showFaceDialog()
                }
            }, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP,
            isMyVideoOpen(), getEmptyTag()
        )
    }

    private fun isMyVideoOpen(): Boolean {
        val myBean = dyManager.getMember(UserUtilsLite.getUserId())
        return myBean?.isOpenVideo()?:false
    }

    //业务操作rtc
    fun setLinkLocalMedia(kind: Int, open: Boolean) {
        // Kind 1 changes the audio flag and kind 2 the video flag, each with the closed state,
        // !open. Any other kind is ignored.
        if (kind == 1) {
            linkManager?.changeAvFlags(false, !open)
        } else if (kind == 2) {
            linkManager?.changeAvFlags(true, !open)
        }
    }

    private fun cancelLinkControl() {
        linkControl?.dismiss()
    }

    /**
     * Holds the layout the listener picked instead of PORTAL_DYNAMIC_MODE, so
     * resetLayoutTypeIfNeeded can select it again. Unknown means nothing is saved.
     */
    private var layoutType = LiveLayoutManager.LayoutType.Unknown

    private var needNotify = false

    private fun containsUser(multiLinkBean: MultiLinkBean?, liveUid: String?): Boolean {
        return multiLinkBean?.hasUser(liveUid) ?: false
    }

    /**
     * With a listener and a saved type X, it calls selectLayout(X), resets the saved value to
     * Unknown and returns true. With no listener or nothing saved, it returns false and changes
     * nothing.
     */
    private fun resetLayoutTypeIfNeeded(): Boolean {
        val listeners = listener
        if (listeners != null) {
            if (layoutType != LiveLayoutManager.LayoutType.Unknown) {
                listeners.selectLayout(layoutType)
                layoutType = LiveLayoutManager.LayoutType.Unknown
                return true
            }
        }
        return false
    }

    /**
     * Requests PORTAL_DYNAMIC_MODE. When selectLayout returns a different type, that type is
     * stored for a later restore.
     */
    private fun applyPortalDynamicLayout() {
        listener?.also {
            val normalLayout = LiveLayoutManager.LayoutType.PORTAL_DYNAMIC_MODE
            val newLayout = it.selectLayout(normalLayout)
            if (newLayout != normalLayout) {
                layoutType = newLayout
            }
        }
    }

    /**
     * Skips the local user and members without a user. For each remaining user it copies
     * featureLevel and sets followed only when a flag is known, then pairs its uid with live_id
     * for the gift author list.
     */
    private fun notifyMembersChanged(multiLinkBean: MultiLinkBean) {
        if (multiLinkBean.members == null || multiLinkBean.members.size == 0) {
            return
        }
        val myUid = UserUtilsLite.getUserId()
        val users = ArrayList<AuchorBean>()
        val pkMembers = ArrayList<MultipkGiftAuthorViewManager.PKMember>()
        val pkList = getFollowedMap()
        for (bean in multiLinkBean.members) {
            if (bean.user != null && !TextUtils.equals(myUid, bean?.uid)) {
                bean.user.feature_level = bean.featureLevel
                users.add(bean.user)
                val pkFollow = pkList[bean.user.uid]
                if (pkFollow != null) {
                    bean.user.followed = pkFollow
                }
                pkMembers.add(MultipkGiftAuthorViewManager.PKMember(bean.uid, bean.live_id))
            }
        }
        listener?.onMembersUpdated(users, pkMembers)
    }

    private var maxMembers = 0

    /**
     * Subtracts the status bar and either the dip2px of the gradual height (when above 1) or
     * maxMembers from the screen height. Example: screen 2000, bar 80, gradual height 1,
     * maxMembers 4 gives 1916.
     */
    private fun calcMemberWidth(minGradualHeight: Int): Int {
        val screenHeight = DisplayUtils.getScreenHeight()
        return screenHeight - statusBarHeight - if (minGradualHeight > 1) {
            DisplayUtils.dip2px(minGradualHeight.toFloat())
        } else {
            maxMembers
        }
    }

    /**
     * Read once, when the object is built, from the app environment's context.
     */
    private val statusBarHeight: Int = DisplayUtils.getStatusBarHeight(AppEnvLite.getContext())

    /**
     * Returns for a null context. The dialog cannot be cancelled by back or an outside touch, and
     * only the confirm button asks linkManager to end the link.
     */
    private fun showDisconnectDialog(context: Context?) {
        context ?: return
        val dialog = CustomDialogNew(context)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setCancelText("取消")
        dialog.setConfirmText("断开连麦")
        dialog.setContentText("确认断开您的连麦吗?")
        dialog.setDismissListener(object : CustomDialogNew.DismissListener {
            override fun Trigger(paramObject: Any?) {}
            override fun onCLickOk() {
                linkManager?.requestEnd()
            }

            override fun onClickCancel() {}
        })
        dialog.show()
    }

    private fun dismissLinkDialog() {
        linkDialog?.dismiss()
    }

    /**
     * Skips the local uid, and any uid whose stored entry already has this sn and an isLoading()
     * equal to the current linking flag. Otherwise it stores the entry and shows the loading
     * state. Exceptions are only printed. The finally block runs after the early returns too: with
     * closeLayout it drops the entry, and if updateLayout is also set it hides the state again.
     */
    private fun showLoadingView(
        uid: String,
        userSn: String,
        closeLayout: Boolean,
        updateLayout: Boolean
    ) {
        try {
            val link = linkManager != null && linkManager?.isLinking() == true
            LivingLog.e("dy_layout","multipkgroup playVideo showLoadingView $uid" +
                    " sn=$userSn" + "  link=$link" +
                    " hide=$closeLayout, hasLayout=$updateLayout")
            if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                return
            }
            val user = loadingUsers[uid]
            if (user != null) {
                if (TextUtils.equals(user.userSn, userSn)) {
                    if (user.isLoading() == link) {
                        return //不变化
                    }
                }
            }
            loadingUsers[uid] = LoadingUser(userSn, link)
            LivingLog.e("dy_layout", "multipkgroup playVideo put $uid=$link"+ ", sn=$userSn"+ ", hasLayout=$updateLayout")
            dyManager.updateStreamState(uid, true, updateLayout)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (closeLayout) {
                loadingUsers.remove(uid)
                if (updateLayout) {
                    dyManager.updateStreamState(uid, false, updateLayout)
                }
            }
        }
    }

    /**
     * A null uid is ignored. The layout is updated only when the template is parsed.
     */
    private fun hideLoadingView(uid: String?) {
        uid ?: return
        dyManager.updateStreamState(uid, false, dyManager.isParsed())
    }

    private fun stopLinkManager() {
        linkManager?.autoDisconnectLink()
    }
}
