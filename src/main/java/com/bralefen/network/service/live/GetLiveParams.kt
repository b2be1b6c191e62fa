package com.bralefen.network.service.live

/**
 * A page request of a feed tab: the tab's name, the offset the last page returned (none for the
 * first page), the tab's position, whether it is a refresh, and where the tab's name came from.
 */
data class GetLiveParams(
    val name: String,
    val offset: String? = null,
    val position: Int = 0,
    val refresh: Boolean = false,
    val name_source: String? = null
)
