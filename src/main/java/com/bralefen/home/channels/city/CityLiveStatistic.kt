package com.bralefen.home.channels.city

/** Where a live of the city channel was tapped: the list's tag, the channel and the position. */
data class CityLiveStatistic(val feedId: String, val relateId: String, val pos: Int)
