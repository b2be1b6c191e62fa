package com.bralefen.kotlin

import android.os.Parcelable

/**
 * A Parcelable whose contents hold no file descriptors.
 */
interface KParcelable : Parcelable {
    override fun describeContents() = 0
}
