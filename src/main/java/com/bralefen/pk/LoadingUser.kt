/*
 * Holds a user serial and a loading flag, both fixed once the object is constructed.
 */
package com.bralefen.pk

class LoadingUser constructor(sn: String, isLoading: Boolean) {
    var userSn: String
        private set
    private var loading: Boolean

    init {
        this.userSn = sn
        this.loading = isLoading
    }

    fun isLoading(): Boolean {
        return loading
    }
}
