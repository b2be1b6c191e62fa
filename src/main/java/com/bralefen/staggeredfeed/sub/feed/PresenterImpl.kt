/*
 * Keeps a staggered feed's display items in feedList and their source BaseFeed entries in
 * baseFeeds, two lists kept index-aligned. headRefresh replaces both lists and may put a card row
 * first. footerRefresh appends the next page from the stored offset, and onNotLikeClick removes or
 * rearranges entries in both lists together. Click handlers check the position against feedList,
 * then pass category, paging and origin data to the listener. setup and bindViewManager must run
 * before the refresh, click and restore paths, because those read lateinit fields. State survives
 * recreation through a Parcelable snapshot plus a timestamp that restoreInstanceState checks
 * against a timeout.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import com.bralefen.advertmanager.AdConstant
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.home.notlike.NotLikeHandler
import com.bralefen.home.notlike.NotLikeParams
import com.bralefen.home.notlike.PostNotLikeUseCase
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.combine
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.staggeredfeed.ActivityItem
import com.bralefen.staggeredfeed.BaseFeedItem
import com.bralefen.staggeredfeed.Cards
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.GetCardUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.SectionTitle
import com.bralefen.staggeredfeed.StaggeredDispatchChannelFeed
import com.bralefen.staggeredfeed.StaggeredFeedItem
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.staggeredfeed.StaggeredFeedPresenter
import com.bralefen.topic.model.category.FeedsSetting
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog

/**
 * scheduleInterface is optional; when it is null, loads and scheduleLives skip live scheduling
 * entirely.
 */
class PresenterImpl(
        private val listener: StaggeredFeedPresenter.Listener,
        private val livesUseCase: GetStaggeredLivesUseCase,
        private val cardUseCase: GetCardUseCase,
        private val notLikeUseCase: PostNotLikeUseCase,
        private val scheduleInterface: ScheduleInterface?,
) : Contract.Presenter {

    private lateinit var viewManager: Contract.ViewManager
    private lateinit var tag: String
    private lateinit var from: String
    private lateinit var feedCategory: FeedCategory
    /**
     * pageIndex is only assigned here, so every listener call from this presenter passes 0.
     */
    private var pageIndex: Int = 0
    /**
     * Stays -1 until setup stores the real value.
     */
    private var sourceType: Int = -1
    private var showHeader: Boolean = false

    /**
     * Needs setup first, since reading the lateinit feedCategory earlier throws.
     */
    override fun isSchoolCategory(): Boolean {
        return feedCategory.requestTag == "schools"
    }

    /**
     * Only stores the values; nothing is loaded until headRefresh or a restore runs.
     */
    override fun setup(
            tag: String,
            from: String,
            feedCategory: FeedCategory,
            sourceType: Int,
            showHeader: Boolean,
    ) {
        this.tag = tag
        this.from = from
        this.feedCategory = feedCategory
        this.sourceType = sourceType
        this.showHeader = showHeader
    }

    private var feedsSetting: FeedsSetting? = null

    /**
     * Index i of baseFeeds belongs to index i of feedList; a card row at the head pairs with a
     * null entry.
     */
    private var feedList = emptyList<StaggeredFeedItem>()

    private var baseFeeds: List<BaseFeed?> = emptyList()

    /**
     * hasMore, success and offset are overwritten by every head or footer load and by a restore.
     */
    var hasMore: Boolean = false
    var success: Boolean = false
    /**
     * Changes only when a load returns a non-empty offset, or on restore; the next footerRefresh
     * sends it to ask for the following page.
     */
    var offset: String = ""
        private set

    /**
     * Registers this presenter with the view manager before keeping a reference to it.
     */
    override fun bindViewManager(viewManager: Contract.ViewManager) {
        viewManager.setPresenter(this)
        this.viewManager = viewManager
    }

    override fun onFeedClick(
            view: View,
            position: Int,
    ) {
        if (!isValidPosition(position)) return
        val feedItem = feedList[position]
        // Debug logging of every pair; it reads baseFeeds by the same index, so it relies on both
        // lists having equal length.
        feedList.indices.forEach {
            val item = feedList[it] as? BaseFeedItem
            val baseFeed = baseFeeds[it] as? LiveFeed
            LivingLog.d("onNotLikeClick", "${item?.authorName ?: "---"}${baseFeed?.author?.verifiedName ?: "++"}")
        }
        if (feedItem is BaseFeedItem) {
            // The source feed is matched by relateid, not by index; if no entry matches, the click
            // does nothing.
            baseFeeds.find { it?.relateid == feedItem.relatedId }?.let { baseFeed ->

                val param = GetLiveParams(feedCategory.requestTag, offset, name_source = feedCategory.name_source)
                // Carries the current offset, list and feedsSetting so the opened screen can keep
                // paging from where this feed stands.
                val useCaseParams = GetStaggeredLivesUseCaseParams(param, feedList, feedsSetting)
                listener.onLiveClicked(
                        feedCategory,
                        pageIndex,
                        position,
                        baseFeeds.filterNotNull(),
                        baseFeed,
                        tag,
                        from,
                        sourceType,
                        view.context,
                        showHeader,
                        useCaseParams,
                        hasMore,
                )
            }
        }
    }

    /**
     * State is applied only when the bundle holds a snapshot and its timestamp is fresh;
     * viewManager must already be bound to receive the restored data.
     */
    override fun restoreInstanceState(bundle: Bundle?, saveTimeout: Long) {
        if (bundle == null) return
        (bundle.getParcelable<State>("substaggeredfeedpresenter_state_key"))?.let { state ->
            if (isSaveDataValid(bundle, saveTimeout)) {
                feedList = state.feedList
                offset = state.offset
                hasMore = state.more
                success = state.success
                baseFeeds = state.baseFeeds
                viewManager.restoreData(feedList, hasMore, success)
            }
        }
    }

    /**
     * Without an offset reset, this requests the page after the last one loaded. On failure the
     * lists are untouched, and the callback gets null with success and hasMore both false.
     */
    override fun footerRefresh(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?) {
        val param = GetLiveParams(feedCategory.requestTag, offset, name_source = feedCategory.name_source)
        val livesUseCaseParams = GetStaggeredLivesUseCaseParams(param, feedList, feedsSetting)
        livesUseCase.execute(livesUseCaseParams) {
            it.fold({
                hasMore = false
                success = false
                callback?.onFooterRefresh(null, success, hasMore)
            }, {
                // An empty or missing offset keeps the old one, e.g. offset "20" stays "20" when
                // the response offset is "".
                offset = if (it.feedListWrapper.offset?.isNotEmpty() == true) {
                    it.feedListWrapper.offset!!
                } else {
                    offset
                }
                hasMore = it.feedListWrapper.more
                success = true
                val newData = it.feedListWrapper.feeds.map { pair -> pair.first }
                // Hands the LiveFeed instances among the new display items to the scheduler for
                // the current user.
                scheduleInterface?.schedule(newData.filterIsInstance<LiveFeed>(), UserUtilsLite.getUserId())
                // Appends to both lists in the same order to keep them index-aligned.
                baseFeeds = baseFeeds + it.feedListWrapper.feeds.map { pair -> pair.second }
                feedList = feedList + newData
                callback?.onFooterRefresh(newData, success, hasMore)
            })
        }
    }

    /**
     * The not-like report runs asynchronously, while the list change below happens at once,
     * whatever the report's result.
     */
    override fun onNotLikeClick(view: View, position: Int) {
        val itemCount = feedList.size
        if (position < 0 || itemCount <= position) return
        val totalHeight = viewManager.getTotalHeight()
        val currentFeedItem = feedList[position]
        if (currentFeedItem is BaseFeedItem) {
            // 上报不喜欢
            notLikeUseCase.execute(NotLikeParams(currentFeedItem.relatedId, currentFeedItem.authorId)) {
                it.fold({
                    //上报失败时通知界面
                    viewManager.onNotLikeFailed()
                }, {
                    //什么也不做
                })
            }
        }
        // The pre-change list is kept so updateList can compare old and new contents.
        val oldList = feedList
        // getOrNull pairs any display item beyond the end of baseFeeds with null, instead of
        // throwing.
        val list = feedList.mapIndexed { index, staggeredFeedItem ->
            Pair(staggeredFeedItem, baseFeeds.getOrNull(index))
        }
        // feedList is reassigned only after handle() returns, so the helper below measures heights
        // in the layout before removal.
        val result = NotLikeHandler(list, position, totalHeight, notLikeHelper, 4).handle()
        // A non-null result replaces both lists from the same pairs, so they stay aligned; null
        // falls back to removing only the tapped position from each.
        if (result != null) {
            feedList = result.map { pair -> pair.first }
            baseFeeds = result.map { pair -> pair.second }
            result.forEach { pair ->
                val item = pair.first as? BaseFeedItem
                val baseFeed = pair.second as? LiveFeed
                LivingLog.d("onNotLikeClick", "${item?.authorName ?: "---"}${baseFeed?.author?.verifiedName ?: "++"}")
            }
            viewManager.updateList(oldList, feedList)
        } else {
            // 直接移除该项
            feedList = feedList.toMutableList().also {
                it.removeAt(position)
            }
            baseFeeds = baseFeeds.toMutableList().also {
                it.removeAt(position)
            }
            viewManager.updateList(oldList, feedList)
        }
    }

    /**
     * Gives NotLikeHandler item heights from the view manager; getHeightAt returns -1 for an
     * out-of-range position instead of throwing.
     */
    private val notLikeHelper = object : NotLikeHandler.NotLikeHelper<Pair<StaggeredFeedItem, BaseFeed?>>() {
        override fun getHeightAt(position: Int): Int {
            val itemCount = feedList.size
            return if (position < 0 || itemCount <= position) -1 else viewManager.getItemHeight(feedList[position])
        }

        // Measures the display half of a pair; the BaseFeed half is ignored.
        override fun getHeight(item: Pair<StaggeredFeedItem, BaseFeed?>): Int = viewManager.getItemHeight(item.first)
    }

    override fun onActivityClick(view: View, position: Int) {
        if (!isValidPosition(position)) return
        val feedItem = feedList[position]
        // Only activity rows react; any other item type at that position is ignored.
        if (feedItem is ActivityItem) {
            listener.onTabClicked(feedCategory, pageIndex, feedItem.targetUrl, position, view.context)
        }
    }

    /**
     * No position check here; pos and the channel's lives go to the listener as given.
     */
    override fun onDispatchChannelClick(
            view: View,
            dispatchChannelFeed: StaggeredDispatchChannelFeed,
            pos: Int,
    ) {
        val dispatchLives = dispatchChannelFeed.dispatchLives
        val dcf = dispatchChannelFeed.dcf
        val info = StaggeredFeedPresenter.ClickDispatchChannelFeedInfo(
                view,
                dispatchLives,
                pos,
                dcf,
                from
        )
        listener.onDispatchChannelClicked(info)
    }

    /**
     * Schedules every LiveFeed currently in baseFeeds, not just the latest page.
     */
    override fun scheduleLives() {
        scheduleInterface?.schedule(baseFeeds.filterIsInstance<LiveFeed>(), UserUtilsLite.getUserId())
    }

    override fun getCount(): Int {
        return feedList.size
    }

    override fun onCardClick(
            info: CardInfo?,
            pos: Int,
    ) {
        // The origin string is built from the tag, e.g. tag "game" gives "channel_banner_game".
        val from = "channel_banner_$tag"
        listener.onCardClicked(info, pos, from)
    }

    /**
     * Shows loading only when nothing has been loaded or restored yet.
     */
    override fun onResume() {
        if (feedList.isEmpty()) {
            updateLoadingState(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(
                "substaggeredfeedpresenter_state_key", State(
                feedList,
                offset,
                hasMore,
                success,
                baseFeeds
        )
        )
        // Uses elapsedRealtime, the same clock isSaveDataValid compares against.
        outState.putLong("key_save_data_timestamp", SystemClock.elapsedRealtime())
    }

    fun updateLoadingState(trigger: Boolean) {
        if (trigger) {
            viewManager.showLoading(true)
        } else {
            viewManager.hideLoading()
        }
    }

    /**
     * Omitting the offset requests the first page, and the empty current list starts fresh;
     * combine runs the lives and card use cases and passes both results to one block.
     */
    override fun headRefresh(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?,
                    refresh: Boolean) {
        val param = GetLiveParams(feedCategory.requestTag, name_source = feedCategory.name_source)
        combine(
                GetStaggeredLivesUseCaseParams(param, emptyList()),
                livesUseCase,
                feedCategory.bannerTag,
                cardUseCase
        ) { liveResult, cardResult ->
            liveResult.fold({
                // On lives failure the card result is ignored and the existing lists are left as
                // they were.
                hasMore = false
                success = false
                callback?.onHeadRefresh(null, success, hasMore)
            }, {
                // Kept for later footerRefresh and click params, which pass it back to the lives
                // use case.
                feedsSetting = it.feedsSetting
                offset = if (it.feedListWrapper.offset?.isNotEmpty() == true) {
                    it.feedListWrapper.offset!!
                } else {
                    offset
                }
                hasMore = it.feedListWrapper.more
                success = true
                val newFeedList = arrayListOf<StaggeredFeedItem>()
                val newData = it.feedListWrapper.feeds.map { pair -> pair.first }
                newFeedList.addAll(newData)
                baseFeeds = it.feedListWrapper.feeds.map { pair -> pair.second }

                (cardResult as? Either.Right<Cards>)?.b?.let { cards ->
                    val notEmpty = if (cards.isNotEmpty() && newFeedList.isNotEmpty()) {
                        cards
                    } else {
                        null
                    }
                    notEmpty?.let {
                        newFeedList.add(0, it.copy(from = "${AdConstant.CARD_FROM_PREFIX}$tag"))
                        // A null is pushed to the front of baseFeeds with the card row, e.g. 10
                        // feeds plus cards give 11 entries in both lists, with null at index 0.
                        baseFeeds = baseFeeds.toMutableList().also { base ->
                            base.add(0, null)
                        }
                    }
                }
                feedList = newFeedList
                callback?.onHeadRefresh(newFeedList, true, it.feedListWrapper.more)
            }
            )
        }
    }

    /**
     * Card switches need no handling here.
     */
    override fun onCardSwitch(
            oldInfo: CardInfo?,
            oldIndex: Int,
            newInfo: CardInfo?,
            newIndex: Int,
    ) {
    }

    /**
     * Plugins are not used by this presenter.
     */
    override fun setPlugins(plugins: List<StaggeredFeedPlugin>) {
    }

    private fun isValidPosition(position: Int): Boolean {
        val count = feedList.size
        return position in 0 until count
    }

    /**
     * Returns false when no timestamp was saved (0) or the timeout is not positive. Otherwise the
     * snapshot's age must be under the timeout, e.g. saved at 1000, now 4000, timeout 5000 gives
     * 3000 < 5000, so valid.
     */
    private fun isSaveDataValid(
            bundle: Bundle?,
            saveTimeout: Long,
    ): Boolean {
        return bundle?.getLong("key_save_data_timestamp", 0).let { onSave ->
            if (onSave == null || onSave == 0L || saveTimeout <= 0L) return@let false
            return@let SystemClock.elapsedRealtime() - onSave < saveTimeout
        }
    }

    /**
     * Writing and reading must keep the same field order: item list, offset, two booleans as 1/0,
     * then baseFeeds.
     */
    private data class State(
            val feedList: List<StaggeredFeedItem>,
            val offset: String,
            val more: Boolean,
            val success: Boolean,
            val baseFeeds: List<BaseFeed?>,
    ) : Parcelable {

        /**
         * Items come back through the wrapper and are unwrapped with concret; wrappers with no set
         * field are dropped by filterNotNull.
         */
        constructor(source: Parcel) : this(
                ArrayList<StaggeredFeedItemWrapper>().also {
                    source.readList(it, StaggeredFeedItemWrapper::class.java.classLoader)
                }.asSequence().map { it.concret }.filterNotNull().toList(),
                source.readString()!!,
                1 == source.readInt(),
                1 == source.readInt(),
                ArrayList<BaseFeed?>().also {
                    source.readList(it, BaseFeed::class.java.classLoader)
                }
        )

        override fun writeToParcel(
                dest: Parcel,
                flags: Int,
        ) {
            // Each item is wrapped so the parcel records which concrete kind it is.
            val list = feedList.map { StaggeredFeedItemWrapper.wrap(it) }
            dest.writeList(list)
            dest.writeString(offset)
            dest.writeInt(if (more) 1 else 0)
            dest.writeInt(if (success) 1 else 0)
            dest.writeList(baseFeeds)
        }

        override fun describeContents(): Int = 0

        /**
         * Named CREATOR so the Parcelable machinery finds it as the static creator of the class.
         */
        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State = State(parcel)

            override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
        }
    }

    /**
     * Holds one field per concrete item kind; wrap sets exactly one of them, so concret gets that
     * item back.
     */
    private data class StaggeredFeedItemWrapper(
            val cards: Cards?,
            val baseFeedItem: BaseFeedItem?,
            val activityItem: ActivityItem?,
            val sectionTitle: SectionTitle?,
            val sdcf: StaggeredDispatchChannelFeed? = null,
    ) : Parcelable {
        /**
         * Returns the first non-null field in declaration order.
         */
        val concret: StaggeredFeedItem?
            get() = cards ?: baseFeedItem ?: activityItem ?: sectionTitle ?: sdcf

        /**
         * Read order must match the write order in writeToParcel exactly.
         */
        constructor(source: Parcel) : this(
                source.readParcelable<Cards>(Cards::class.java.classLoader),
                source.readParcelable<BaseFeedItem>(BaseFeedItem::class.java.classLoader),
                source.readParcelable<ActivityItem>(ActivityItem::class.java.classLoader),
                source.readParcelable<SectionTitle>(SectionTitle::class.java.classLoader),
                source.readParcelable<StaggeredDispatchChannelFeed>(StaggeredDispatchChannelFeed::class.java.classLoader)
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(cards, 0)
            dest.writeParcelable(baseFeedItem, 0)
            dest.writeParcelable(activityItem, 0)
            dest.writeParcelable(sectionTitle, 0)
            dest.writeParcelable(sdcf, 0)
        }

        override fun describeContents(): Int = 0

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<StaggeredFeedItemWrapper> = object : Parcelable.Creator<StaggeredFeedItemWrapper> {
                override fun createFromParcel(source: Parcel): StaggeredFeedItemWrapper = StaggeredFeedItemWrapper(source)

                override fun newArray(size: Int): Array<StaggeredFeedItemWrapper?> = arrayOfNulls(size)
            }

            /**
             * The when has no else branch, so as an expression it compiles only while these five
             * branches cover every StaggeredFeedItem subtype. A new item kind needs a field here
             * and a slot in the parcel order.
             */
            fun wrap(feed: StaggeredFeedItem): StaggeredFeedItemWrapper {
                return when (feed) {
                    is Cards -> StaggeredFeedItemWrapper(feed, null, null, null)
                    is BaseFeedItem -> StaggeredFeedItemWrapper(null, feed, null, null)
                    is ActivityItem -> StaggeredFeedItemWrapper(null, null, feed, null)
                    is SectionTitle -> StaggeredFeedItemWrapper(null, null, null, feed)
                    is StaggeredDispatchChannelFeed -> StaggeredFeedItemWrapper(null, null, null, null, feed)
                }
            }
        }
    }
}
