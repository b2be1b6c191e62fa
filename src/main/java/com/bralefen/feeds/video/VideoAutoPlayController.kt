package com.bralefen.feeds.video

/** The feeds' auto-play of the video row in view: the list's one. */
typealias VideoAutoPlayController = com.bralefen.main.feed.linear.component.VideoAutoPlayController
