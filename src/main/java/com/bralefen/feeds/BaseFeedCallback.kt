package com.bralefen.feeds

import androidx.recyclerview.widget.DiffUtil

/** Compares two lists of a linear feed's rows: the same row shows the same feed (by its id). */
class BaseFeedCallback<T : IGetFeed>(private val oldData: List<T>, private val newData: List<T>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldData.size

    override fun getNewListSize() = newData.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldData[oldItemPosition].linearFeed?.baseFeed?.relateid == newData[newItemPosition].linearFeed?.baseFeed?.relateid

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldData[oldItemPosition] == newData[newItemPosition]
}
