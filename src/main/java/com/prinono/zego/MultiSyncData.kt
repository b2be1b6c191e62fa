package com.prinono.zego

data class MultiSyncData(
    val time: Long,
    val values: Map<String, SyncValue>
) {
    /**
     * Returns null when the key is absent.
     */
    fun getValue(key: String) = values[key]

    fun get(key: String) = values[key]

    /** The server's time of the pull. */
    fun getServerTime() = time

    fun getTimestamp() = time
}
