package com.bralefen.main.nearby

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed

/** The first page of the nearby tab: the lives on near the viewer, for the grid at the top, and the first dynamics. */
class NearbySinglePageHeadFeedsWrap(val lives: List<LiveFeed>, val feeds: List<BaseFeed>)

/** A further page of the nearby dynamics. */
class NearbySinglePageFootFeedsWrap(val feeds: List<BaseFeed>)

/** The gender the nearby lists show (0 all, 1 men, 2 women), as the filter announces it. */
data class GenderEventBusData(val gender: Int)
