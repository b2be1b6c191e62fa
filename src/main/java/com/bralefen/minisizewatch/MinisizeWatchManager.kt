package com.bralefen.minisizewatch

/**
 * Holds the main tab the floating mini player returns to; the watch screen sets it as it leaves.
 */
class MinisizeWatchManager private constructor() {
    var tabIndex = 0

    companion object {
        private val instance = MinisizeWatchManager()

        fun getInstance(): MinisizeWatchManager = instance
    }
}
