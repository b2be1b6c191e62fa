package com.bralefen.main.feed.rlw

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

enum class PageListType { REFRESH, APPEND, DIFF, ERROR }

/**
 * One change of a paged list: the new data (a page, or the whole list for DIFF with the old one).
 */
data class PageList<T>(val newData: List<T>, val hasMore: Boolean, val type: PageListType, val oldData: List<T>? = null) {
    fun hasMore() = hasMore
}

/**
 * A paged list's view model: refresh and loadMore fetch, each change is published as a PageList.
 */
abstract class RlwViewModel<T>(application: Application) : AndroidViewModel(application) {
    val pageListData = MutableLiveData<PageList<T>>()
    private var items: List<T> = emptyList()

    abstract fun refresh()

    abstract fun loadMore()

    fun observablePageList(): MutableLiveData<PageList<T>> = pageListData

    fun currentItems(): List<T> = items

    fun updateItems(list: List<T>) {
        items = list
    }
}

/**
 * Publishes a fetched page: onData turns the answer into the page's rows, hasMore tells whether
 * more follow. A failure is published as ERROR, keeping the last hasMore.
 */
fun <T, R> RlwViewModel<T>.handlePageResult(
    either: Either<Failure, R>,
    type: PageListType,
    onData: (R) -> List<T>,
    hasMore: (R) -> Boolean
) {
    when (either) {
        is Either.Right -> observablePageList().value = PageList(onData(either.b), hasMore(either.b), type)
        is Either.Left -> observablePageList().value =
            PageList(emptyList(), observablePageList().value?.hasMore ?: false, PageListType.ERROR)
    }
}
