package com.bralefen.home.notlike

/**
 * Takes a "not liked" entry out of a two-column list without tearing a hole in its column: one of
 * the next `lookahead` entries that is as tall as the one removed moves into its place. handle()
 * gives null when none fits (or the heights are unknown), and the caller just removes the entry.
 */
class NotLikeHandler<T>(
        private val list: List<T>,
        private val position: Int,
        private val totalHeight: Int,
        private val helper: NotLikeHelper<T>,
        private val lookahead: Int) {

    abstract class NotLikeHelper<T> {
        /** Height of the entry at a position, -1 outside the list. */
        abstract fun getHeightAt(position: Int): Int

        abstract fun getHeight(item: T): Int
    }

    fun handle(): List<T>? {
        val height = helper.getHeightAt(position)
        if (height <= 0 || totalHeight <= 0) {
            return null
        }
        val last = minOf(list.size - 1, position + lookahead)
        for (i in position + 1..last) {
            if (helper.getHeight(list[i]) == height) {
                return list.toMutableList().also {
                    val moved = it.removeAt(i)
                    it[position] = moved
                }
            }
        }
        return null
    }
}
