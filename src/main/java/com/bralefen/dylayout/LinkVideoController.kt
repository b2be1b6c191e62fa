package com.bralefen.dylayout

import android.content.Context
import android.graphics.Rect
import com.bralefen.live.layout.bean.FpsInfo
import com.bralefen.pk.bean.MemberBean

/**
 * Drives the link videos behind the default link cells: where each cell sits, whose stream to
 * play there, and a member's request to leave the link.
 */
abstract class LinkVideoController {
    abstract fun onVideoInfoChanged(uid: String, streamBean: FpsInfo)

    abstract fun onViewLayout(pos: Int, rect: Rect)

    abstract fun onMemberStateChanged(member: MemberBean)

    abstract fun onPlay(pos: Int, rect: Rect, member: MemberBean)

    abstract fun onRequestDisconnect(bean: MemberBean?, context: Context?)
}
