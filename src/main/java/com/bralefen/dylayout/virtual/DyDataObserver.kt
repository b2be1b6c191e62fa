package com.bralefen.dylayout.virtual

/**
 * A view bound to a sync key: onSyncDataChanged(key) takes the key's new data and tells whether it
 * was its key; onSyncDataReset() is told that all sync data was dropped.
 */
interface DyDataObserver {
    fun onSyncDataChanged(key: String): Boolean

    fun onSyncDataReset()
}
