/*
 * The contract between one channel feed's presenter and its view manager, with small settings
 * types. Each interface has a core of abstract methods and default methods that map other names
 * onto that core, so an implementation writes the core and the aliases follow. Example:
 * onRefresh(cb, true) calls headRefresh(cb, false). ShowConfig chooses which fields a grid cell
 * shows, AppBarOffsetAware supplies the app bar offset, and ScheduleInterface receives lives and
 * an optional user id.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.StaggeredDispatchChannelFeed
import com.bralefen.staggeredfeed.StaggeredFeedItem
import com.bralefen.staggeredfeed.StaggeredFeedPlugin

/**
 * The callback type that both page loads report to, with the same item list type for head and
 * footer.
 */
typealias FeedCallback = RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>

/** What a channel shows on its cells. */
data class ShowConfig(val showLocation: Boolean, val showWatches: Boolean) {
    companion object {
        @JvmField
        val DEFAULE_SHOWCONFIG = ShowConfig(true, true)

        @JvmField
        val FOCUS_SHOWCONFIG = ShowConfig(false, true)
    }
}

/** The app bar above the list; pull-to-refresh waits until it is fully open (offset 0). */
interface AppBarOffsetAware {
    fun getAppBarOffset(): Int
}

/** Plans reminders for the lives a user sees. */
interface ScheduleInterface {
    /**
     * uid is nullable, so scheduling must work without a user id.
     */
    fun schedule(lives: List<LiveFeed>, uid: String?)
}

/**
 * One channel of the two-column feed: the presenter pages the channel, the view manager shows it.
 * The view manager's list events reach the presenter under the names the view manager uses.
 */
interface Contract {
    interface Presenter {
        fun isSchoolCategory(): Boolean
        fun setup(tag: String, from: String, feedCategory: FeedCategory, sourceType: Int, showHeader: Boolean)
        fun bindViewManager(viewManager: ViewManager)
        fun onFeedClick(view: View, position: Int)
        fun restoreInstanceState(bundle: Bundle?, saveTimeout: Long)
        fun footerRefresh(callback: FeedCallback?)
        fun headRefresh(callback: FeedCallback?, refresh: Boolean)
        fun onNotLikeClick(view: View, position: Int)
        fun onActivityClick(view: View, position: Int)
        fun onDispatchChannelClick(view: View, dispatchChannelFeed: StaggeredDispatchChannelFeed, pos: Int)
        fun scheduleLives()
        fun getCount(): Int
        fun onCardClick(info: CardInfo?, pos: Int)
        fun onResume()
        fun onSaveInstanceState(outState: Bundle)
        fun onCardSwitch(oldInfo: CardInfo?, oldIndex: Int, newInfo: CardInfo?, newIndex: Int)
        fun setPlugins(plugins: List<StaggeredFeedPlugin>)

        /**
         * Same answer as isSchoolCategory.
         */
        fun isSchoolEntryEnabled() = isSchoolCategory()
        /**
         * A tap on a grid cell is handled as a feed click.
         */
        fun onItemClick(v: View, position: Int) = onFeedClick(v, position)
        fun onItemLongClick(v: View, position: Int) {}
        /**
         * cardInfo and follow are ignored; urlCard is passed to onCardClick with the row position.
         */
        fun onCardLinkClick(cardInfo: CardInfo, position: Int, urlCard: CardInfo, follow: Int) = onCardClick(urlCard, position)
        fun onLoadMore(callback: FeedCallback?) = footerRefresh(callback)
        /**
         * The flag is inverted: an automatic refresh calls headRefresh with refresh false, and a
         * manual one with true.
         */
        fun onRefresh(callback: FeedCallback?, isAutoRefresh: Boolean) = headRefresh(callback, !isAutoRefresh)
    }

    interface ViewManager {
        fun getLayoutId(): Int
        fun resetTouchHandler(innerSform: Boolean)
        fun resetTouchHandler()
        fun setPlugins(plugins: List<StaggeredFeedPlugin>)
        fun showFeeds(feedList: List<StaggeredFeedItem>, hasMore: Boolean, append: Boolean)
        fun scrollToTopAndRefresh()
        fun finishLoading(refresh: Boolean)
        fun showNetworkError()
        fun getRecyclerView(): RecyclerView?
        fun adjustSchoolBtn(changedView: View)
        fun getItemPosition(feedItem: StaggeredFeedItem): Int
        fun onAppBarOffsetChanged(offset: Int)
        fun setSchoolOffset(offset: Int)
        fun bindPresenter(presenter: Presenter)
        fun getFirstSpanPosition(): Int
        fun configure(showConfig: ShowConfig, showBottomTitle: Boolean, appBarOffsetAware: AppBarOffsetAware?, paddingTop: Int)
        fun takeViews(rootView: View, pool: RecyclerView.RecycledViewPool?)
        fun updateFeeds(originList: List<StaggeredFeedItem>, feedList: List<StaggeredFeedItem>)
        fun refreshFromTop()

        /**
         * Every alias here ends in one of the abstract methods above.
         */
        fun setPresenter(presenter: Presenter) = bindPresenter(presenter)
        fun updateList(originList: List<StaggeredFeedItem>, feedList: List<StaggeredFeedItem>) = updateFeeds(originList, feedList)
        /**
         * success is ignored, and restored data always replaces the list, because append is false.
         */
        fun restoreData(feedList: List<StaggeredFeedItem>, hasMore: Boolean, success: Boolean) = showFeeds(feedList, hasMore, false)
        /**
         * showLoading(false) does nothing; hiding goes through hideLoading, which calls
         * finishLoading(false).
         */
        fun showLoading(show: Boolean) {
            if (show) scrollToTopAndRefresh()
        }
        fun hideLoading() = finishLoading(false)
        fun onNotLikeFailed() = showNetworkError()
        /**
         * Returns 0 when there is no RecyclerView.
         */
        fun getTotalHeight(): Int = getRecyclerView()?.height ?: 0
        /**
         * Returns 0 when there is no RecyclerView or layout manager, or when the item's position
         * has no attached view, for example a row scrolled off screen.
         */
        fun getItemHeight(item: StaggeredFeedItem): Int {
            val position = getItemPosition(item)
            return getRecyclerView()?.layoutManager?.findViewByPosition(position)?.height ?: 0
        }
    }
}
