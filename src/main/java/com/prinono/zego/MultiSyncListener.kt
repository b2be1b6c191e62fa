package com.prinono.zego

/**
 * Told of each sync pull's values, on the main thread.
 */
interface MultiSyncListener {
    fun onSyncPull(data: MultiSyncData)
}
