/*
 * Lays out six link tiles in a two-row, three-column grid inside a wrapper FrameLayout, puts a
 * close button below them, and maps member uids to the tiles. initDefaultLinkViews must run first,
 * because refreshLayout and updateMembers return early until all six tiles exist. updateMembers
 * binds tiles in list order and records each uid's tile in uidViewMap, which getRectForUid and
 * setUidSpeaking then read. reset detaches the controllers and empties both collections, so the
 * next init builds a fresh set of tiles.
 */
package com.bralefen.dylayout

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.bralefen.pk.bean.MemberBean
import com.bralefen.utils.DisplayUtils

internal class DyDefaultLinkRender {
    private val linkedViewList = ArrayList<DefaultLinkView>()
    private val uidViewMap = HashMap<String, DefaultLinkView>()
    private var closeView: DefaultCloseView? = null
    /**
     * Positions 0–2 form the first row at startY and positions 3–5 sit one tile lower; the left
     * margin is column times tile width. For example, with a width of 360, position 4 gets top
     * startY+360 and left 360.
     */
    private fun createLayoutParams(position: Int, linkWidth: Int, startY: Int): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(linkWidth, linkWidth)
        if (position < 3) {
            params.topMargin = startY
        } else {
            params.topMargin = startY + linkWidth
        }
        params.leftMargin = (position % 3) * linkWidth
        return params
    }

    fun reset() {
        linkedViewList.forEach {
            it.setLinkVideoController(null)
        }
        uidViewMap.clear()
        linkedViewList.clear()
        closeView?.setMember(null)
        closeView?.setLinkVideoController(null)
        closeView?.visibility = View.GONE
    }

    fun getRectForUid(uid: String): Rect? {
        return uidViewMap[uid]?.getVideoRect()
    }

    fun initDefaultLinkViews(wrapper: FrameLayout?, context: Context, controller: LinkVideoController?) {
        wrapper ?: return
        wrapper.visibility = View.VISIBLE
        // The wrapper is still made visible, but existing tiles are not added a second time.
        if (linkedViewList.size > 0) {
            return
        }
        uidViewMap.clear()
        val screenWidth = DisplayUtils.getScreenWidth()
        val linkWidth = screenWidth / 3
        // Scales 130 units of a 375-wide design to the screen width, so a 1080 px screen gives
        // 374.
        val topMargin = (screenWidth * 130.0f / 375.0).toInt()
        //6个默认的连接
        for (i in 0..5) {
            val view = DefaultLinkView(context)
            val params = createLayoutParams(i, linkWidth, topMargin)
            view.layoutParams = params
            wrapper.addView(view, params)
            // The rect repeats the tile's margins in wrapper coordinates, and getRectForUid
            // returns it.
            val rect = Rect(params.leftMargin, params.topMargin, params.leftMargin + linkWidth, params.topMargin + linkWidth)
            view.setVideoRect(rect)
            view.setLinkVideoController(controller)
            linkedViewList.add(view)
        }

        // Cleanup lambda for the previous close view; it is built but not run
        closeView?.let {
            {
                it.setLinkVideoController(null)
                it.setMember(null)
            }
        }

        val closeLinkWidth = DisplayUtils.dip2px(96f)
        closeView = DefaultCloseView(context)
        val closeParams = FrameLayout.LayoutParams(closeLinkWidth, DisplayUtils.dip2px(34f))
        // Places the close button 23dp below the two tile rows; the next line centres it
        // horizontally.
        closeParams.topMargin = topMargin + linkWidth * 2 + DisplayUtils.dip2px(23f)
        closeParams.leftMargin = (screenWidth - closeLinkWidth) / 2
        closeView?.setLinkVideoController(controller)
        wrapper.addView(closeView, closeParams)
    }

    fun refreshLayout() {
        if (linkedViewList.size < 6) {
            return
        }
        linkedViewList.forEach {
            it.requestLayout()
        }
    }

    fun setUidSpeaking(uid: String, speaking: Boolean) {
        val view = uidViewMap[uid]
        view?.setVideoVisible(speaking)
    }

    fun updateMembers(members: List<MemberBean?>, selectedUid: String?) {
        if (linkedViewList.size < 6) {
            return
        }
        // The button stays hidden unless a bound member's uid equals selectedUid.
        closeView?.visibility = View.GONE
        var index = 0
        members.forEach { bean ->
            bean?.let {
                if (index < 6) {
                    // Member i always goes to tile i, whatever bean.pos says; entries past the
                    // sixth are skipped but still counted.
                    linkedViewList[index].bindMember(bean.pos, bean, selectedUid)
                    uidViewMap[bean.uid] = linkedViewList[index]
                    if (TextUtils.equals(selectedUid, bean.uid)) {
                        closeView?.setMember(bean)
                        closeView?.visibility = View.VISIBLE
                    }
                }
            }
            // A null entry empties its tile and drops that tile's previous uid from the map.
            if (bean == null && index < 6) {
                val uid = linkedViewList[index].clearMember()
                if (uid != null) {
                    uidViewMap.remove(uid)
                }
            }
            index++
        }
        // Tiles past the end of the list are cleared, so 4 members leave tiles 4 and 5 empty.
        if (index < 6) {
            for (i in index..5) {
                val uid = linkedViewList[i].clearMember()
                if (uid != null) {
                    uidViewMap.remove(uid)
                }
            }
        }
    }
}
