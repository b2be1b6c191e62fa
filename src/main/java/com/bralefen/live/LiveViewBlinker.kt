package com.bralefen.live

/**
 * A view of the live room that the room tells when it shows again or reloads, and that can ask
 * for a refresh or a reload itself.
 */
interface LiveViewBlinker {
    fun onVisible()

    fun onReload()

    fun onRefreshRequested()

    fun onReloadRequested()
}
