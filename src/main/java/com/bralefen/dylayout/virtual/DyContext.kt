/*
 * One instance per layout holds its shared state. That state is the data center (sync data, ids,
 * members, seat mappings), registered views by id, media render views by seat, and the last stream
 * settings per uid. Media lookups go from uid to seat through the data center, then from seat to
 * view here. reset() drops data and reinitialises the data center; clear() forgets views, seats
 * and stream settings. destroy() clears them, releases the data center and drops the view
 * listener.
 */
package com.bralefen.dylayout.virtual

import android.graphics.Rect
import com.bralefen.dylayout.DyDataCenter
import com.bralefen.dylayout.DyDataListener
import com.bralefen.dylayout.render.DyMediaRenderView
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.live.layout.bean.FpsInfo
import com.bralefen.pk.bean.MemberBean
import com.bralefen.pk.bean.MultiLinkBean

/**
 * What one server-driven layout shares: its data center, its views by id, the media seats and
 * their uids, the author and the selected user.
 */
class DyContext {
    private val dataCenter = DyDataCenter()
    private val views = HashMap<String, DyBaseView>()
    private val mediaViews = HashMap<String, DyMediaRenderView>()
    private val fpsInfos = HashMap<String, FpsInfo>()
    private val viewManager = ViewManager()
    private var viewListener: DyViewListener? = null
    private var selectedUid: String? = null
    private var dataId: String? = null
    private var verified = false

    init {
        // The data center is set up as soon as the context exists; reset() repeats this same init.
        dataCenter.init(false)
    }

    /** The views on screen, so that recycled ones leave it. */
    inner class ViewManager {
        fun removeView(view: DyBaseView) {
            view.release()
        }
    }

    fun getDataCenter(): DyDataCenter = dataCenter

    fun getViewManager(): ViewManager = viewManager

    fun getViewListener(): DyViewListener? = viewListener

    fun setViewListener(listener: DyViewListener) {
        viewListener = listener
    }

    fun setDataListener(listener: DyDataListener) {
        dataCenter.setListener(listener)
    }

    fun setAuthorInfo(authorId: String, liveid: String, defaultId: String, verified: Boolean) {
        dataCenter.setAuthorId(authorId)
        dataCenter.setLiveId(liveid)
        dataCenter.setFallbackId(defaultId)
        // Runs after the three ids are set, so the new ids are the ones copied.
        dataCenter.copyIdsToSyncValues()
        this.verified = verified
    }

    fun setSelectedUid(uid: String?) {
        selectedUid = uid
    }

    fun getSelectedUid(): String? = selectedUid

    /** A new layout id; the same id again changes nothing unless forced. */
    fun setDataId(id: String?, force: Boolean) {
        if (force || id != dataId) {
            dataId = id
        }
    }

    fun getMultiLink(): MultiLinkBean? = dataCenter.getLinkBean()

    fun getMember(uid: String): MemberBean? = dataCenter.findMember(uid)

    fun getHeadImageUrl(uid: String?): String? = dataCenter.getAvatar(uid)

    fun registerView(view: DyBaseView) {
        // A second view with the same id replaces the first in the map.
        views[view.getId()] = view
    }

    fun isViewRegistered(id: String): Boolean = views.containsKey(id)

    fun unregisterView(viewId: Int) {
        // Matches the Android view id from getViewId, not the string id used as the map key, so
        // every entry with that view id is removed.
        views.values.removeAll { it.getViewId() == viewId }
    }

    fun bindSeatUid(uid: String, seat: String) {
        dataCenter.bindUidSeat(uid, seat)
    }

    fun setSeatCamera(camera: Int, seat: String) {
        dataCenter.setSeat(camera, seat)
    }

    fun registerMediaView(seat: String, view: DyMediaRenderView) {
        mediaViews[seat] = view
    }

    /**
     * Two steps: uid to seat in the data center, then seat to the registered render view; the
     * result is null if either step finds nothing.
     */
    fun getMediaRenderView(uid: String): DyMediaRenderView? = dataCenter.getSeat(uid)?.let { mediaViews[it] }

    fun updateMediaBounds(seat: String, rect: Rect, camera: Int, uid: String?, flag: Boolean) {
        dataCenter.updateSeatRect(seat, rect, camera, uid, flag)
    }

    fun updateFpsInfo(uid: String, fpsInfo: FpsInfo?) {
        // A null fpsInfo is ignored, and the stored settings for that uid stay as they were.
        if (fpsInfo != null) {
            // The listener hears of the new settings only when sameFpsInfo says they differ from
            // the stored ones; the new value is stored either way.
            if (!fpsInfo.sameFpsInfo(fpsInfos[uid])) {
                viewListener?.onFpsChanged(uid, fpsInfo)
            }
            fpsInfos[uid] = fpsInfo
        }
    }

    /** Drops the layout's data and ids, keeping the listeners. */
    fun reset() {
        dataCenter.reset()
        // Restarts the data center exactly as at construction after its reset.
        dataCenter.init(false)
        // Cleared so the next setDataId stores any non-null id, even without force.
        dataId = null
    }

    /** Forgets the views and seats of the shown layout. */
    fun clear() {
        views.clear()
        mediaViews.clear()
        fpsInfos.clear()
        // Unlike reset(), the data center is not reinitialised and both listeners stay set.
        dataCenter.clearLayout()
    }

    fun destroy() {
        clear()
        dataCenter.release()
        // The view listener is dropped only after the data center is released.
        viewListener = null
    }
}
