package com.bralefen.feeds.mvvm

import android.app.Application
import com.bralefen.feeds.IGetFeed
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel

/** A linear feed's rows and the cursor of its next page (the subclass fetches the pages). */
abstract class LinearFeedViewModel<T : IGetFeed>(application: Application) : RlwViewModel<T>(application) {
    var offset: String? = null

    val rlwData: List<T> get() = currentItems()

    /** Takes the row of a deleted feed (the row, or the feed it shows) off the list. */
    fun removeItem(item: Any?) {
        val old = currentItems()
        val rows = old.filter { it !== item && it.linearFeed?.baseFeed !== item }
        updateItems(rows)
        pageListData.value = PageList(rows, pageListData.value?.hasMore ?: false, PageListType.DIFF, old)
    }
}
