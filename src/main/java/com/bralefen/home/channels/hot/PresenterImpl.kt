/*
 * Backs a hot-feed channel list: it loads pages through a use case, keeps the shown feeds with
 * their paging cursor and hasMore flag, and tells an attached view manager what changed.
 * attachView and start must run before any load, not-like or statistic call, because viewManager,
 * hotName and liveStatistic are lateinit and throw if read unset. refresh replaces the list,
 * loadMore appends to it, and replaceAt fills the slot of a not-liked item either from the current
 * list or from a server fetch. Visibility and item events go to the statistic router keyed by
 * hotName.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.home.notlike.NotLikeHandler
import com.bralefen.home.notlike.NotLikeParams
import com.bralefen.home.notlike.NotLikeResult
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.bralefen.main.schedule.ScheduleUtils
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.statistics.Events
import com.bralefen.user.UserUtilsLite

class PresenterImpl(
    hotUseCase: UseCase<HotFeedResult, in HotFeedParams>,
    postNotLikeUseCase: UseCase<NotLikeResult, in NotLikeParams>,
    private val statisticRouter: DisplayStatisticRouter
) : Contract.Presenter {

    lateinit var viewManager: Contract.ViewManager

    lateinit var hotName: String
        private set
    override lateinit var liveStatistic: HotLiveStatistic
        private set

    /**
     * The cast removes the in-projection; generic arguments are erased at runtime, so the cast is
     * not checked.
     */
    private val hotFeedUseCase = hotUseCase as UseCase<HotFeedResult, HotFeedParams>
    private val notLikeUseCase = postNotLikeUseCase as UseCase<NotLikeResult, NotLikeParams>

    private var cursor: String? = null
    private var hasMore: Boolean = false

    private val sourceName = Events.VideoFrom.EXPLORE_HOT_TWO_COLUMN.name
    private var feeds: List<BaseFeed> = emptyList()
    /**
     * Entries are added by reportNotLike and no code here removes them, so they are sent with
     * every request built by combinedFeeds.
     */
    private val notLikedFeeds = ArrayList<BaseFeed>()
    /**
     * Holds the last value passed to refresh and is sent as isRefresh by buildParams, so later
     * loadMore calls reuse it.
     */
    private var refreshing: Boolean = false

    private val notLikeHelper = object : NotLikeHandler.NotLikeHelper<BaseFeed> {
        override fun indexOf(item: BaseFeed): Int {
            // A feed that cannot become a hot item reports -1, meaning it is not in the view.
            val hotItem = item.toHotItem() ?: return -1
            return viewManager.indexOf(hotItem)
        }

        override fun toAdapterPosition(position: Int): Int {
            return viewManager.toAdapterPosition(position)
        }
    }

    override fun buildParams(): HotFeedParams {
        return HotFeedParams(
            hotName = hotName,
            cursor = cursor,
            items = combinedFeeds(),
            isRefresh = refreshing
        )
    }

    override fun reportNotLike(position: Int) {
        // position indexes feeds directly and throws if out of range; the feed stays in feeds
        // until replaceAt runs.
        val feed = feeds[position]
        notLikedFeeds.add(feed)

        val params = NotLikeParams(feed.relateid, feed.authorId)
        notLikeUseCase.execute(params) { result ->
            result.fold({
                viewManager.onNotLikeFailure(it)
            }, {})
        }
    }

    override fun attachView(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    override fun start(hotName: String, channelIndex: Int, live: Boolean) {
        this.hotName = hotName
        this.liveStatistic = HotLiveStatistic(
            hotName = hotName,
            sourceName = sourceName,
            subscribe = false,
            channelIndex = channelIndex
        )

        statisticRouter.onVisibilityChanged(hotName, live)
    }

    override fun replaceAt(from: Int, to: Int) {
        // Invalid indices are ignored without telling the view.
        if (from !in feeds.indices || to !in feeds.indices) {
            return
        }

        val oldList = feeds
        // tryReplace returns a new list when oldList alone can fill the gap, otherwise null.
        val handler = NotLikeHandler(oldList, from, to, notLikeHelper, 4)
        val feeds = handler.tryReplace()
        if (feeds != null) {
            this.feeds = feeds
            notifyViewDiff(oldList, feeds)
            return
        }
        // Nothing to fill the gap locally: fetch new items from the server
        hotFeedUseCase.execute(HotFeedParams(hotName = hotName, cursor = cursor, items = combinedFeeds())) { result ->
            result.map {
                val items = it.items.toMutableList()
                // The same mutable items list goes into the copied result, so any entries
                // replaceWith removes from it are not appended again.
                this.feeds = handler.replaceWith(items)
                notifyViewDiff(oldList, this.feeds)
                it.copy(items = items).toHotResult()
            }.fold({
                // On failure the slot is just dropped: five feeds with from = 2 become four, and
                // the rest shift up.
                this.feeds = oldList.toMutableList().also { items -> items.removeAt(from) }
                notifyViewDiff(oldList, this.feeds)
            }, {
                // false makes this append the new page and advance cursor and hasMore.
                applyResultToState(it, false)
                viewManager.onLoadMoreSuccess(it.feedCount, it.hasMore)
            })
        }
    }

    override val count: Int get() = feeds.size
    override val liveFeeds: List<LiveFeed> get() = feeds.filterIsInstance<LiveFeed>()

    override fun onVisibilityChanged(visible: Boolean) {
        statisticRouter.onVisibilityChanged(hotName, visible)
    }

    override fun onItemShown(position: Int) {
        getTjdot(position)?.let { statisticRouter.onItemShown(hotName, it) }
    }

    override fun onItemHidden(position: Int) {
        getTjdot(position)?.let { statisticRouter.onItemHidden(hotName, it) }
    }

    override fun onDisplayed() {
        statisticRouter.onVisibilityChanged(hotName, true)
        ScheduleUtils.checkLiveFeeds(feeds.filterIsInstance<LiveFeed>(), UserUtilsLite.getUserId())
    }

    override fun getFeed(position: Int): BaseFeed {
        return feeds[position]
    }

    override fun loadMore() {
        // buildParams sends the cursor together with shown and not-liked feeds.
        hotFeedUseCase.execute(buildParams()) { result ->
            result.map {
                it.toHotResult()
            }.fold({
                viewManager.onLoadMoreFailure(it)
            }, {
                applyResultToState(it, false)
                ScheduleUtils.checkLiveFeeds(it.feeds, UserUtilsLite.getUserId())
                viewManager.onLoadMoreSuccess(it.feedCount, it.hasMore)
            })
        }
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun refresh(pullDown: Boolean) {
        refreshing = pullDown
        // No cursor or items are sent, so the server starts the list over.
        hotFeedUseCase.execute(HotFeedParams(hotName = hotName, isRefresh = pullDown)) { result ->
            result.map {
                it.toHotResult()
            }.fold({
                viewManager.onRefreshFailure(it)
            }, {
                // true replaces feeds and updates the subscribe value in liveStatistic.
                applyResultToState(it, true)
                statisticRouter.onRefresh(hotName)
                viewManager.onRefreshSuccess(it.feedCount, it.hasMore)
            })
        }
    }

    override fun onDestroy() {
        statisticRouter.onDestroy(hotName)
    }

    override fun onResume() {
        // Loads only when nothing is shown yet, so returning to a filled list keeps it.
        if (feeds.isEmpty()) {
            refresh(pullDown = false)
        }
    }

    /**
     * Returns a fresh list, shown feeds first, then not-liked ones, so callers cannot change the
     * presenter's state through it.
     */
    private fun combinedFeeds(): MutableList<BaseFeed> {
        val items = ArrayList<BaseFeed>()
        items.addAll(feeds)
        items.addAll(notLikedFeeds)
        return items
    }

    private fun getTjdot(position: Int): String? {
        val size = feeds.size
        // With three feeds, positions 0 to 2 give a tjdot; 3 or -1 give null and no event.
        return if (position < 0 || size <= position) {
            null
        } else feeds[position].tjdot
    }

    private fun notifyViewDiff(before: List<BaseFeed>, after: List<BaseFeed>) {
        val view = viewManager
        // Feeds with no hot item are left out of both lists before diffing.
        view.onItemsReplaced(before.mapNotNull { it.toHotItem() }, after.mapNotNull { it.toHotItem() })
    }

    private fun applyResultToState(result: HotResultWithHotItem, isRefresh: Boolean) {
        cursor = result.cursor
        hasMore = result.hasMore
        feeds = if (isRefresh) {
            // Only a refresh updates subscribe from liveCount; appended pages leave it as it is.
            liveStatistic = liveStatistic.copy(subscribe = result.liveCount)
            result.feeds
        } else {
            feeds + result.feeds
        }
    }

}
