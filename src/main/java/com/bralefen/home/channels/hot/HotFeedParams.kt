package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.BaseFeed

/**
 * A page request of a hot list: the list's name, the cursor the last page returned (none for the
 * first page), the list's position, the feeds already shown (left out of the page), the page size
 * and whether it is a pull-down refresh.
 */
data class HotFeedParams(
    val hotName: String,
    val cursor: String? = null,
    val position: Int = 0,
    val items: List<BaseFeed> = emptyList(),
    val num: Int = 20,
    val isRefresh: Boolean = false,
)
