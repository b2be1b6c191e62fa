/*
 * Runs a page whose paged list is fed by an RlwViewModel. onViewCreated creates the view model,
 * the adapter and the list, routes the list's refresh and load-more requests to the view model,
 * and starts the first load. Results do not come back through the list's callback. They arrive as
 * PageList values on the view model's pageListData, and onPageListChanged applies each one to the
 * view model's stored items and to the list. Subclasses supply the layout, adapter, layout manager
 * and view model, and may add a decoration or adjust the RecyclerView.
 */
package com.bralefen.main.feed.rlw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.lite.R
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * A page that is one paged list whose pages a view model fetches: the list (R.id.rlw_list in the
 * subclass's layout) asks the view model, and shows each PageList it publishes.
 */
abstract class MvvmRlwFragment<T, A : RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>>, L : RecyclerView.LayoutManager, V : RlwViewModel<T>> : BaseFragment() {
    /**
     * These are set in onViewCreated; the getters below throw a NullPointerException if called
     * before that.
     */
    private var wrapper: RecyclerListViewWrapper<List<T>, List<T>>? = null
    private var adapter: A? = null
    private var viewModel: V? = null
    /**
     * True from onDestroyView until the next onViewCreated resets it; readable through
     * isFragmentDestroyed.
     */
    private var destroyed = false

    abstract fun getLayoutId(): Int
    abstract fun createAdapter(): A
    abstract fun createLayoutManager(): L
    abstract fun createViewModel(): V

    open fun createItemDecoration(): RecyclerView.ItemDecoration? = null

    open fun onRecyclerViewCreated(recyclerView: RecyclerView) {}

    fun getRecyclerListWrapper(): RecyclerListViewWrapper<List<T>, List<T>> = wrapper!!
    fun getAdapter(): A = adapter!!
    fun getViewModel(): V = viewModel!!
    fun isFragmentDestroyed() = destroyed

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        destroyed = false
        // The view model is created first because the listener passed to setup below calls it.
        val model = createViewModel().also { viewModel = it }
        val list = view.findViewById<RecyclerListViewWrapper<List<T>, List<T>>>(R.id.rlw_list).also { wrapper = it }
        list.setup(createLayoutManager(), createAdapter().also { adapter = it }, object : RecyclerListViewWrapper.RefreshListener<List<T>, List<T>> {
            // refreshCallback and needClean go unused, since the outcome is published on
            // pageListData instead.
            override fun refresh(refreshCallback: RecyclerListViewWrapper.RefreshCallback<List<T>, List<T>>, needClean: Boolean) = model.refresh()
            override fun loadMore(refreshCallback: RecyclerListViewWrapper.RefreshCallback<List<T>, List<T>>) = model.loadMore()
        }, createItemDecoration())
        onRecyclerViewCreated(list.recyclerView)
        // Observing with viewLifecycleOwner ends delivery at onDestroyView; a recreated view
        // observes again and receives the latest PageList.
        model.pageListData.observe(viewLifecycleOwner) { onPageListChanged(it) }
        list.autoRefresh()
    }

    /** A first page (or the whole list anew) replaces the rows, a further page adds to them. */
    open fun onPageListChanged(pageList: PageList<T>) {
        val list = wrapper ?: return
        when (pageList.type) {
            PageListType.APPEND -> {
                // Example: 20 stored items and a page of 10 leave 30 in the view model, while the
                // list is handed only the 10 new rows.
                viewModel?.updateItems(viewModel!!.currentItems() + pageList.newData)
                list.onLoadMoreComplete(pageList.newData, true, pageList.hasMore)
            }
            // Every ERROR, whether it came from a refresh or a load more, ends as a failed refresh
            // with no rows, keeping the hasMore it carries.
            PageListType.ERROR -> list.onRefreshComplete(null, false, pageList.hasMore)
            else -> {
                // REFRESH and DIFF both land here: newData is taken as the whole list and replaces
                // the stored items.
                viewModel?.updateItems(pageList.newData)
                list.onRefreshComplete(pageList.newData, true, pageList.hasMore)
            }
        }
    }

    override fun onDestroyView() {
        destroyed = true
        super.onDestroyView()
    }
}
