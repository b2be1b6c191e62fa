package com.prinono.zego

data class MultiSyncData(
    val time: Long,
    val values: Map<String, SyncValue>
) {
    /**
     * Returns null when the key is absent.
     */
    fun getValue(key: String) = values[key]
}
