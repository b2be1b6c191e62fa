package com.bralefen.bean

/**
 * A page of a list and whether another page follows it.
 */
data class FeedListWrapper<T>(val list: T, val more: Boolean)
