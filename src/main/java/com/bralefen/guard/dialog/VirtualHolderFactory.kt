package com.bralefen.guard.dialog

import android.content.Context
import android.view.View
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.guard.dialog.holder.VirtualBaseHolder
import com.bralefen.guard.dialog.holder.VirtualH5View
import com.bralefen.guard.dialog.holder.VirtualHallMixView
import com.bralefen.guard.dialog.holder.VirtualHallView
import com.bralefen.guard.dialog.holder.VirtualPKView

/**
 * The page of a guard dialog tab, by its type; an unknown type gets an empty page. (Beside the
 * dialog, which calls it: VirtualBaseHolder is built without the pages until they come in.)
 */
fun VirtualBaseHolder.Companion.createView(item: TabItem, context: Context): View = when (item.tabType) {
    "fight" -> VirtualPKView(context)
    "image" -> VirtualHallView(context)
    "h5" -> VirtualH5View(context)
    "mine" -> VirtualHallMixView(context)
    else -> View(context)
}
