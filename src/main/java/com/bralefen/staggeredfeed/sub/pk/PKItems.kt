package com.bralefen.staggeredfeed.sub.pk

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.main.home.bean.CardInfo
import kotlinx.android.parcel.Parcelize

/** A row of the PK feed. */
sealed class PKItem : Parcelable

/** The banner cards of the feed's source, shown first. */
@Parcelize
data class PKCard(val cards: List<CardInfo>) : PKItem()

/** A PK on now: its two anchors and their lives. */
data class PKFeedItem(
        val pk_id: String,
        val type: Int,
        val title: String,
        val uids: List<String>,
        val relateids: List<String>) : PKItem() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pk_id)
        parcel.writeInt(type)
        parcel.writeString(title)
        parcel.writeStringList(uids)
        parcel.writeStringList(relateids)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PKFeedItem> {
        /** The type of the entries the feed shows: a PK between two lives. */
        fun feedType() = 1

        override fun createFromParcel(parcel: Parcel) = PKFeedItem(parcel.readString() ?: "", parcel.readInt(), parcel.readString() ?: "",
                parcel.createStringArrayList() ?: emptyList(), parcel.createStringArrayList() ?: emptyList())

        override fun newArray(size: Int): Array<PKFeedItem?> = arrayOfNulls(size)
    }
}
