package com.bralefen.network.service.live

/**
 * A page of a channel's lives: the channel tag, the paging cursor (null: first page), the page
 * size (0: the server's), and where the channel was opened from.
 */
data class GetLiveParams(
        val tag: String,
        val offset: String? = null,
        val num: Int = 0,
        val refresh: Boolean = false,
        val name_source: String? = null)
