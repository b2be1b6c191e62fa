package com.bralefen.feeds

/** The listeners of a linear feed's rows, one for each kind of feed (null: that kind takes no taps). */
class LinearFeedListenerWrapper(
    val live: LinearFeedListener?,
    val replay: LinearFeedListener?,
    val video: LinearFeedListener?,
    val image: LinearFeedListener?,
    val web: LinearFeedListener?,
    val delete: LinearFeedListener?,
    val replayCollection: LinearFeedListener?,
    val vote: LinearFeedListener?,
    val text: LinearFeedListener?
)
