/*
 * The contract between the category-tab feed's presenter and its view manager. The view manager
 * receives its presenter through setPresenter, and the presenter receives its view through
 * attachView. restoreState hands the presenter the category list and the default tab, and the view
 * manager shows them with showCategories.
 */
package com.bralefen.staggeredfeed

import android.os.Bundle
import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * The channel feed with its category tabs: the presenter keeps the categories and pages, the
 * view manager shows them.
 */
interface StaggeredFeedContract {
    interface Presenter {
        val selectedPosition2: Int
        val visibleItems: List<StaggeredFeedItem>
        fun attachView(viewManager: ViewManager)
        fun attachPlugins(plugins: List<StaggeredFeedPlugin>)
        /**
         * savedInstanceState is nullable, so restoring has to work without saved state.
         */
        fun restoreState(feedCategoryList: MutableList<FeedCategory>, defaultPosition: Int, savedInstanceState: Bundle?)
        fun onTabSelected(tc: TitleCategoryBean?, from: Int, loadIfNecessary: Boolean, position: Int)
        fun refreshHead(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?, succefully: Boolean)
        fun refreshFooter(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?)
        /**
         * The Boolean result tells the caller whether the position was selected.
         */
        fun selectPosition(position: Int): Boolean
        fun onDestroy()
        fun onSaveInstanceState(outState: Bundle)
    }

    interface ViewManager {
        fun setPresenter(presenter: Presenter)
        fun getVisibleRange(): IntRange?
        fun showCategories(feedCategoryList: List<FeedCategory>, position: Int)
    }
}
