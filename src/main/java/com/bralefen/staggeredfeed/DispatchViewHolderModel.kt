/*
 * Builds a channel row's view model, titled by its title, else its name, else empty text.
 */
package com.bralefen.staggeredfeed

import com.bralefen.feeds.dispatch.DispatchChannelViewHolderModel

fun toViewHolderModel(feed: StaggeredDispatchChannelFeed) =
        DispatchChannelViewHolderModel(feed.dcf.title ?: feed.dcf.name ?: "", feed.dispatchItems)
