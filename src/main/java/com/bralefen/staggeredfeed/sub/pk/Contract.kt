/*
 * The contract between the PK feed's presenter and its view manager. The view manager receives its
 * presenter through setPresenter, and the presenter receives its view through attachView.
 * setSearch stores the keyword and source that createParams turns into request parameters.
 * refreshHead and refreshFooter load pages into a callback, and showData gives the view its rows
 * with the more and success flags.
 */
package com.bralefen.staggeredfeed.sub.pk

import android.os.Bundle
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.staggeredfeed.StaggeredFeedPlugin

/**
 * The PK feed: the presenter pages the PKs on now (by keyword), with the source's card first;
 * the view manager shows them.
 */
interface Contract {
    interface Presenter {
        fun setPlugins(plugins: List<StaggeredFeedPlugin>)
        fun setSearch(keyword: String?, source: String?)
        fun createParams(): PKUseCaseParams
        fun attachView(viewManager: ViewManager)
        /**
         * validTime is passed together with the saved bundle, which may be null.
         */
        fun restoreState(bundle: Bundle?, validTime: Long)
        fun refreshFooter(callback: RecyclerListViewWrapper.RefreshCallback<List<PKItem>, List<PKItem>>?)
        fun refreshHead(callback: RecyclerListViewWrapper.RefreshCallback<List<PKItem>, List<PKItem>>?, dedup: Boolean)
        fun getCount(): Int
        fun hasMore(): Boolean
        fun setLoading(isLoading: Boolean)
        fun onResume()
        fun onSaveInstanceState(outState: Bundle)
    }

    interface ViewManager {
        fun setPresenter(presenter: Presenter)
        fun showData(items: List<PKItem>, more: Boolean, success: Boolean)
        fun startRefresh(auto: Boolean)
        fun stopRefresh()
    }
}
