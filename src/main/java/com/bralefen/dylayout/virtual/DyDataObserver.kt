package com.bralefen.dylayout.virtual

/**
 * A view bound to a sync key: b(key) takes the key's new data and tells whether it was its key;
 * c() is told that all sync data was dropped.
 */
interface DyDataObserver {
    fun b(key: String): Boolean

    fun c()
}
