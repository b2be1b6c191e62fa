package com.bralefen.home

import android.view.View
import android.view.ViewGroup

/** The world red packet on the home page. */
interface WordPacketInterface {
    fun createWordPacketView(parent: ViewGroup, listener: VisibleChangeListener): View
    fun shouldShowWordPacket(): Boolean
    fun onWordPacketViewCreated(view: View)
    fun isWordPacketShowing(view: View): Boolean
}
