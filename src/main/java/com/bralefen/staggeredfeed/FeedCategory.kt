package com.bralefen.staggeredfeed

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A channel of the two-column feed: the tag its lives are asked by, the tag of its banner cards
 * and where it was opened from.
 */
@Parcelize
data class FeedCategory(val requestTag: String, val bannerTag: String, val name_source: String = "") : Parcelable
