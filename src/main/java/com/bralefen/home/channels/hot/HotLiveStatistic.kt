package com.bralefen.home.channels.hot

/** Where a live of the hot channel was tapped: the list's tag, the channel, whether recommended, the position. */
data class HotLiveStatistic(val feedId: String, val relateId: String, val isRecommend: Boolean, val pos: Int)
