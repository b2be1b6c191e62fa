package com.bralefen.staggeredfeed

import android.os.Parcelable
import com.bralefen.main.home.bean.CardInfo
import kotlinx.android.parcel.Parcelize

/**
 * One row of the two-column feed.
 */
sealed class StaggeredFeedItem : Parcelable

/** The banner cards of a channel, shown across both columns. */
@Parcelize
data class Cards(val cards: List<CardInfo>, val from: String = "") : StaggeredFeedItem() {
    fun isNotEmpty() = cards.isNotEmpty()
}

/** A live of the feed as a grid cell shows it. */
@Parcelize
data class BaseFeedItem(
        val relatedId: String,
        val authorId: String,
        val authorName: String,
        val avatar: String,
        val title: String,
        val image: String,
        val location: String,
        val watches: Long,
        val living: Boolean,
        val useBottomTitle: Boolean = false) : StaggeredFeedItem()

/** An activity entry leading to a page. */
@Parcelize
data class ActivityItem(val image: String, val targetUrl: String) : StaggeredFeedItem()

/** A title across both columns. */
@Parcelize
data class SectionTitle(val title: String) : StaggeredFeedItem()
