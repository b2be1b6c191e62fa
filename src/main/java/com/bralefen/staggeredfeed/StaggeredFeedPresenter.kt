/*
 * Presenter for a staggered live feed split into categories: it keeps the category list and the
 * selected index, and loads pages of items for the current category. refreshHead replaces the
 * shown items with a first page, adding a card block when one is returned, and refreshFooter
 * appends later pages using the saved page token. Both keep two lists side by side: the items
 * shown and the raw feeds behind them. restoreState or updateCategories must run before any
 * refresh, because currentCategory indexes the category list with the selected position.
 * onSaveInstanceState writes the categories and index into a Bundle, and restoreState reads them
 * back.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.KParcelable
import com.bralefen.kotlin.combine
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.topic.model.category.FeedsSetting
import kotlin.jvm.JvmField

class StaggeredFeedPresenter(
        private val listener: Listener,
        private val getStaggeredLivesUseCase: GetStaggeredLivesUseCase,
        private val getCardUseCase: GetCardUseCase) : StaggeredFeedContract.Presenter {

    interface Listener {
        fun onTabClicked(category: FeedCategory, position: Int, tc: String, index: Int, context: Context)

        fun onCardClicked(card: CardInfo?, position: Int, from: String)

        fun onDispatchChannelClicked(info: ClickDispatchChannelFeedInfo)

        fun onFocusFeedClicked(
                context: Context,
                data: BaseFocusFeed,
                from: String,
                statLabel: String,
                feeds: List<BaseFeed>,
                position: String,
                openSwitch: Boolean
        )

        fun onLiveClicked(
                category: FeedCategory,
                categoryPosition: Int,
                position: Int,
                items: List<BaseFeed?>,
                livesResultItem: BaseFeed,
                eventId: String,
                from: String,
                jumpType: Int,
                context: Context,
                filter: Boolean,
                params: GetStaggeredLivesUseCaseParams,
                background: Boolean
        )
    }

    /**
     * 点击DispatchChannelFeed需要传递的参数类
     */
    class ClickDispatchChannelFeedInfo(
            val view: View,
            val liveList: List<LiveFeed>,
            val position: Int,
            private val dcf: DispatchChannelFeed,
            val from: String) {
        /**
         * Read once from dcf when the object is built, so later changes to dcf are not reflected
         * here.
         */
        val name = dcf.name
        val title = dcf.title

        /**
         * Compares all five constructor values, including the private dcf; name and title are not
         * compared because they come from dcf.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ClickDispatchChannelFeedInfo) return false

            if (view != other.view) return false
            if (liveList != other.liveList) return false
            if (position != other.position) return false
            if (dcf != other.dcf) return false
            if (from != other.from) return false

            return true
        }

        /**
         * Combines the same fields as equals, in the same order, so equal objects always get equal
         * hashes.
         */
        override fun hashCode(): Int {
            var result = view.hashCode()
            result = 31 * result + liveList.hashCode()
            result = 31 * result + position
            result = 31 * result + dcf.hashCode()
            result = 31 * result + from.hashCode()
            return result
        }

        override fun toString(): String {
            return "ClickDispatchChannelFeedInfo(view=$view, liveList=$liveList, position=$position, dcf=$dcf, from=$from)"
        }
    }

    override val selectedPosition2: Int
        get() = _selectedPosition

    /**
     * Maps each index in the view's visible range to _feedItems; for a range of 3..5 it returns
     * the items at 3, 4 and 5. It returns an empty list when no view is attached or the view
     * reports no range.
     */
    override val visibleItems: List<StaggeredFeedItem>
        get() {
            viewManager?.getVisibleRange()?.let { range ->
                return (0 until range.count()).map { _feedItems[range.elementAt(it)] }
            }
            return emptyList()
        }

    /**
     * Set by each page callback; a failed load resets both to false.
     */
    var loaded = false
    var hasMore = false
    /**
     * Holds the last non-empty offset from the server and is sent with the next footer request.
     */
    var pageToken = ""
        private set

    /**
     * Null before attachView and after onDestroy; every call made through it is skipped while it
     * is null.
     */
    private var viewManager: StaggeredFeedContract.ViewManager? = null

    private var _feedCategories = emptyList<FeedCategory>()
    private var _selectedPosition = -1 // 记录选中的分类索引,每次切换后更新,保存状态后可根据该索引恢复
    private var _feedsSetting: FeedsSetting? = null
    private var _feedItems = emptyList<StaggeredFeedItem>() // 当前分类下已展示(包含feed/card)的卡片数据
    private var _feeds = emptyList<BaseFeed>() // 当前分类下的feeds

    override fun attachView(viewManager: StaggeredFeedContract.ViewManager) {
        viewManager.setPresenter(this)
        this.viewManager = viewManager
    }

    override fun attachPlugins(plugins: List<StaggeredFeedPlugin>) {
        // 插件暂未使用
    }

    /**
     * A saved Bundle takes priority over the passed list and default position. updateCategories
     * then clamps the index, so a saved position of 5 with 3 categories becomes 0.
     */
    override fun restoreState(feedCategoryList: MutableList<FeedCategory>, defaultPosition: Int, savedInstanceState: Bundle?) {
        (savedInstanceState?.getParcelable<State>(KEY_STATE))?.let {
            // 使用保存的分类信息和选中位置
            _feedCategories = it.feedCategoryList
            _selectedPosition = it.selectedPosition
        } ?: run {
            // 没有保存的状态,使用传入的分类和默认选中
            _feedCategories = feedCategoryList
            _selectedPosition = defaultPosition
        }
        updateCategories(_feedCategories, _selectedPosition)
    }

    /**
     * Only the position is used, and it is stored without the range check that selectPosition
     * applies.
     */
    override fun onTabSelected(tc: TitleCategoryBean?, from: Int, loadIfNecessary: Boolean, position: Int) {
        // 此次点击不影响数据,只需记录选中
        _selectedPosition = position
    }

    override fun refreshHead(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?, succefully: Boolean) {
        // The category is captured before the async call so the result can be matched against it
        // afterwards.
        val feedCategory = currentCategory
        val params = GetLiveParams(feedCategory.requestTag, null, 0, false, feedCategory.name_source)
        // Runs the lives request (b1) and the card request for the category's bannerTag (b2). The
        // lives request uses a null page token and an empty item list, so it starts from the first
        // page.
        combine(GetStaggeredLivesUseCaseParams(params, emptyList()), getStaggeredLivesUseCase, feedCategory.bannerTag, getCardUseCase) { b1, b2 ->
            if (currentCategory != feedCategory) return@combine
            b1.fold({
                loaded = false
                hasMore = false
                callback?.onHeadRefreshed(null, loaded, hasMore)
            }, { result ->
                val t = result.feedListWrapper
                _feedsSetting = result.feedsSetting
                // 更新后台返回的翻页token, 加载更多时携带
                pageToken = t.offset.let { if (it.isNullOrEmpty()) pageToken else it }
                hasMore = t.more
                loaded = true
                val data = mutableListOf<StaggeredFeedItem>()
                // Each feed entry is a pair: first is the item to show, second is the optional raw
                // BaseFeed behind it.
                data.addAll(t.feeds.map { t -> t.first })
                (b2 as? Either.Right)?.let {
                    it.b?.let { cards ->
                        if (cards.isNotEmpty() && data.isNotEmpty()) {
                            data.add(0, cards)
                        }
                    }
                }
                // A head refresh replaces both lists instead of appending to them.
                _feedItems = data
                _feeds = t.feeds.mapNotNull { t -> t.second }
                callback?.onHeadRefreshed(data, loaded, hasMore)
            })
        }
    }

    override fun refreshFooter(callback: RecyclerListViewWrapper.RefreshCallback<List<StaggeredFeedItem>, List<StaggeredFeedItem>>?) {
        val feedCategory = currentCategory
        val params = GetLiveParams(feedCategory.requestTag, pageToken, 0, false, feedCategory.name_source)
        // Passes the current items and feeds setting along with the token so the use case can
        // continue from what is already shown.
        getStaggeredLivesUseCase.execute(GetStaggeredLivesUseCaseParams(params, _feedItems, _feedsSetting)) {
            if (currentCategory != feedCategory) return@execute
            it.fold({
                loaded = false
                hasMore = false
                callback?.onFooterRefreshed(null, loaded, hasMore)
            }, { t ->
                pageToken = t.feedListWrapper.offset.let { if (it.isNullOrEmpty()) pageToken else it }
                hasMore = t.feedListWrapper.more
                loaded = true
                val items = t.feedListWrapper.feeds.map { it.first }
                val data = t.feedListWrapper.feeds.mapNotNull { it.second }
                // Appends to both lists; a failed page leaves them as they are but sets hasMore to
                // false.
                _feeds = _feeds.plus(data)
                _feedItems = _feedItems.plus(items)
                callback?.onFooterRefreshed(items, loaded, hasMore)
            })
        }
    }

    /**
     * Returns true when the index changed and false when it was already selected. Out-of-range
     * input also returns true, but the selection stays the same: with 3 categories, position 3
     * returns true and the index does not change.
     */
    override fun selectPosition(position: Int): Boolean {
        if (position >= 0 && _feedCategories.size > position) {
            val update = position != _selectedPosition
            _selectedPosition = position
            return update
        }
        return true
    }

    /**
     * Only drops the view reference; callbacks from running requests can still fire later.
     */
    override fun onDestroy() {
        viewManager = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.apply {
            putParcelable(KEY_STATE, State(_feedCategories, _selectedPosition))
            // elapsedRealtime counts time since boot, so the stored value can only be compared
            // with readings taken on the same boot.
            putLong("key_save_data_timestamp", SystemClock.elapsedRealtime())
        }
    }

    fun updateCategories(feedCategoryList: List<FeedCategory>, defaultPosition: Int) {
        // Copied so later changes to the caller's list do not change the presenter's categories.
        _feedCategories = ArrayList(feedCategoryList)
        // Clamps the index: -1, or any value at or above the list size, becomes 0.
        val defPos = defaultPosition.let { if (it < 0 || feedCategoryList.size <= it) 0 else it }
        _selectedPosition = defPos
        viewManager?.showCategories(feedCategoryList, defPos)
    }

    val currentCategory: FeedCategory
        get() = _feedCategories[_selectedPosition]

    data class State(val feedCategoryList: List<FeedCategory>, val selectedPosition: Int) : KParcelable, Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<State> = object : Parcelable.Creator<State> {
                override fun createFromParcel(source: Parcel): State = State(source)

                override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
            }
        }

        /**
         * Must read in the same order writeToParcel writes: the list first, then the int. The list
         * is read with FeedCategory's class loader.
         */
        constructor(source: Parcel) : this(
                ArrayList<FeedCategory>().also { source.readList(it, FeedCategory::class.java.classLoader) },
                source.readInt())

        override fun writeToParcel(parcel: Parcel, flag: Int) {
            parcel.writeList(feedCategoryList)
            parcel.writeInt(selectedPosition)
        }

        /**
         * 0 because the parcel holds no file descriptors.
         */
        override fun describeContents(): Int = 0
    }

    companion object {
        private const val KEY_STATE = "staggeredfeedpresenter_state_key"
    }
}
