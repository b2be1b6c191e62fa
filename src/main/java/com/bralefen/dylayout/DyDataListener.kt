package com.bralefen.dylayout

import android.graphics.Rect

/**
 * Told of the layout's sync keys (to pull their data) and of where members' and anchors' seats
 * sit on screen.
 */
interface DyDataListener {
    fun onKeysAdded(keys: HashMap<String, String>)

    fun onKeyRemoved(key: String)

    fun onMemberLayout(pos: Int, rect: Rect)

    fun onAnchorLayout(pos: Int, rect: Rect)
}
