package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.LiveFeed

/** The feeds of a loaded page that the list does not hold yet (by relateid), each once, in order. */
fun distinctNewFeeds(feeds: List<LiveFeed>?, loaded: List<LiveFeed>?): List<LiveFeed> {
    val seen = HashSet<String?>()
    feeds?.forEach { seen.add(it.relateid) }
    return loaded.orEmpty().filter { seen.add(it.relateid) }
}
