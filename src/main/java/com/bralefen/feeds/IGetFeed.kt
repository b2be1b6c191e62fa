package com.bralefen.feeds

import com.bralefen.bean.feed.BaseFeed

/** A row of a linear feed; linearFeed is the feed it shows, if it shows one. */
interface IGetFeed {
    val linearFeed: LinearFeedItem?
}

/** The feed of a linear feed's row. */
class LinearFeedItem(val baseFeed: BaseFeed?)
