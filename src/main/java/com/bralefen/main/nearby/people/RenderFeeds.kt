/*
 * Pairs a feed with the index of its image to show.
 */
package com.bralefen.main.nearby.people

import com.bralefen.bean.feed.BaseFocusFeed

data class RenderFeeds(val feed: BaseFocusFeed, val position: Int = 0)
