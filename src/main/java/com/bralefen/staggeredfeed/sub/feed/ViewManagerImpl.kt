/*
 * Drives the view side of a two-column staggered feed screen: takeViews builds the adapter, layout
 * manager, item spacing and refresh hooks, and the other overrides push presenter data into them
 * or scroll and refresh the list. Clicks, pull-to-refresh and load-more go back to the presenter,
 * while scroll, layout and adapter-change events fan out to every plugin in the current list. A
 * separate school button is shifted by summing three vertical offsets: app bar, overlap with
 * another view, and an external offset. bindPresenter, configure and setPlugins are expected
 * before takeViews, which reads their values, and the other methods need takeViews to have run.
 */
package com.bralefen.staggeredfeed.sub.feed

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.bralefen.feeds.grid.NotLikeTouchHandler
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.StaggeredAdapterListener
import com.bralefen.staggeredfeed.StaggeredDispatchChannelFeed
import com.bralefen.staggeredfeed.StaggeredFeedAdapter
import com.bralefen.staggeredfeed.StaggeredFeedItem
import com.bralefen.staggeredfeed.StaggeredFeedPlugin
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils

/**
 * startSchoolActivity is invoked with the clicked button's context each time the school button is
 * tapped.
 */
class ViewManagerImpl(private val startSchoolActivity: (Context) -> Unit) : Contract.ViewManager {

    /**
     * Read in takeViews and by every forwarding listener, so it must be bound first or lateinit
     * access throws.
     */
    private lateinit var presenter: Contract.Presenter
    /**
     * Assigned only at the end of takeViews, after setup; the isInitialized checks elsewhere
     * depend on that.
     */
    lateinit var recyclerListViewWrapper: RecyclerListViewWrapper<List<StaggeredFeedItem>, List<StaggeredFeedItem>>
    private var adapter: StaggeredFeedAdapter? = null
    private var layoutManager: StaggeredGridLayoutManager? = null
    /**
     * The four gaps and overlapMargin are pixel sizes loaded from dimension resources in
     * takeViews; the gaps feed GridItemDecoration and overlapMargin feeds checkOverlap.
     */
    private var edgeGap = 0
    private var middleGap = 0
    private var bottomGap = 0
    private var topGap = 0
    private var overlapMargin = 0
    /**
     * The three translation terms are kept apart and summed in updateSchoolBtn, so each can be
     * changed without undoing the others.
     */
    private var overlapTranslationY = 0
    private var appBarTranslationY = 0
    private var schoolTranslationY = 0
    private var schoolButton: View? = null
    private var appBarOffsetAware: AppBarOffsetAware? = null
    private var showBottomTitle: Boolean = false
    /**
     * Only the value held when takeViews runs reaches the adapter constructor; a later configure
     * call does not rebuild the adapter.
     */
    private var showConfig: ShowConfig = ShowConfig.DEFAULE_SHOWCONFIG
    private var paddingTop: Int = 0


    override fun getLayoutId() = R.layout.fragment_staggered_feed

    /**
     * One handler serves the list for its whole life: takeViews adds it as an item touch listener,
     * and both resetTouchHandler overloads reset it against that RecyclerView.
     */
    private val touchHandler = NotLikeTouchHandler()

    /**
     * Does the same as the no-argument overload and does nothing before takeViews.
     */
    override fun resetTouchHandler(innerSform: Boolean) {
        if (this::recyclerListViewWrapper.isInitialized) {
            val recyclerView = recyclerListViewWrapper.recyclerView
            touchHandler.reset(recyclerView)
        }
    }

    override fun setPlugins(plugins: List<StaggeredFeedPlugin>) {
        pluginList = plugins
    }

    override fun showFeeds(feedList: List<StaggeredFeedItem>, hasMore: Boolean, append: Boolean) {
        // Status 2 is sent for an empty list and 1 otherwise, before hasMore, append and the data
        // are passed on.
        val code = if (feedList.isEmpty()) 2 else 1
        recyclerListViewWrapper.setStatus(code)
        recyclerListViewWrapper.hasMore = hasMore
        recyclerListViewWrapper.append = append
        adapter?.setData(feedList, hasMore, append)
    }

    override fun scrollToTopAndRefresh() {
        // Jumps to the first item at zero offset before triggering the wrapper's auto refresh.
        layoutManager?.scrollToPositionWithOffset(0, 0)
        recyclerListViewWrapper.autoRefresh()
    }

    override fun finishLoading(refresh: Boolean) {
        recyclerListViewWrapper.stopLoading()
        // A refresh also returns the list to the top and reloads the wrapper once loading has
        // stopped.
        if (refresh) {
            layoutManager?.scrollToPositionWithOffset(0, 0)
            recyclerListViewWrapper.reload()
        }
    }

    override fun resetTouchHandler() {
        if (this::recyclerListViewWrapper.isInitialized) {
            val recyclerView = recyclerListViewWrapper.recyclerView
            touchHandler.reset(recyclerView)
        }
    }

    override fun showNetworkError() {
        ToastUtils.showToast(recyclerListViewWrapper.context, "网络请求错误，请稍后重试", false)
    }

    override fun getRecyclerView(): RecyclerView? {
        return  recyclerListViewWrapper.recyclerView
    }

    // Moves the school button so that it does not overlap the changed view.
    override fun adjustSchoolBtn(changedView: View) {
        changedView.translationY = 0f
        // A hidden view cannot overlap, so the overlap term drops to zero while the app bar and
        // school offsets stay.
        if (changedView.visibility != View.VISIBLE) {
            overlapTranslationY = 0
            updateSchoolBtn()
            return
        }
        schoolButton?.let {
            val parentView = changedView.rootView
            if (parentView is ViewGroup) {
                val weatherRect = Rect()
                changedView.getDrawingRect(weatherRect)
                // Both rectangles are mapped into the root view's coordinates so that their edges
                // can be compared directly.
                parentView.offsetDescendantRectToMyCoords(changedView, weatherRect)
                // 绘图的区域

                val btnRect = Rect()
                it.getDrawingRect(btnRect)
                LivingLog.debug("checkOverlap", "DrawingRect $btnRect")
                parentView.offsetDescendantRectToMyCoords(it, btnRect)
                // The button rectangle is shifted by the negated app bar offset, the same amount
                // onAppBarOffsetChanged puts into appBarTranslationY; an offset of -50 moves top
                // and bottom down by 50.
                btnRect.top -= (appBarOffsetAware?.getAppBarOffset() ?: 0)
                btnRect.bottom -= (appBarOffsetAware?.getAppBarOffset() ?: 0)
                checkOverlap(weatherRect, btnRect)
            }
        }
    }

    /**
     * Returns -1 while no adapter exists.
     */
    override fun getItemPosition(feedItem: StaggeredFeedItem) = adapter?.getItemPosition(feedItem) ?: -1

    override fun onAppBarOffsetChanged(offset: Int) {
        // Negates the offset, so an app bar offset of -120 gives a translation of +120.
        appBarTranslationY = 0 - offset
        updateSchoolBtn()
    }

    private fun checkOverlap(weatherRect: Rect, btnRect: Rect) {
        LivingLog.debug("checkOverlap", " start viewBounds:$weatherRect,schoolBounds:$btnRect")
        // Assigned rather than added, so each call replaces the previous overlap term. With view
        // top 400, button bottom 380 and margin 16, the result is 4, leaving a 16 px gap under a
        // button that moves down 4; a negative result moves the button up.
        overlapTranslationY = weatherRect.top - btnRect.bottom - overlapMargin
        LivingLog.debug("checkOverlap", "done viewBounds:$weatherRect,schoolBounds:$btnRect")
        updateSchoolBtn()
    }

    private fun updateSchoolBtn() {
        LivingLog.debug("updateSchoolBtn", "appbarTranslationY:$appBarTranslationY,overLapTranslationY:$overlapTranslationY")
        // App bar 50, overlap 4 and school offset 10 give a translation of 64; nothing happens
        // while the button does not exist.
        schoolButton?.translationY = (appBarTranslationY + overlapTranslationY).toFloat() + schoolTranslationY
    }

    override fun setSchoolOffset(offset: Int) {
        schoolTranslationY = offset
        updateSchoolBtn()
    }



    override fun bindPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
    }

    override fun getFirstSpanPosition(): Int {
        // The array has one entry per span, and entry 0 is the first visible position in the first
        // column; 0 is returned when there is no layout manager.
        val positions = layoutManager?.findFirstVisibleItemPositions(null) ?: return 0
        return positions[0]
    }

    /**
     * These values are read only in takeViews, so configure must come before it to take effect.
     */
    override fun configure(showConfig: ShowConfig, showBottomTitle: Boolean, appBarOffsetAware: AppBarOffsetAware?, paddingTop: Int) {
        this.showConfig = showConfig
        this.showBottomTitle = showBottomTitle
        this.appBarOffsetAware = appBarOffsetAware
        this.paddingTop = paddingTop
    }

    override fun takeViews(rootView: View, pool: RecyclerView.RecycledViewPool?) {
        val recyclerWrapper: RecyclerListViewWrapper<List<StaggeredFeedItem>, List<StaggeredFeedItem>> = rootView.findViewById(R.id.recycler_view_wrapper)
        // A shared pool is attached only when given; otherwise the RecyclerView keeps its own.
        if (null != pool) {
            recyclerWrapper.recyclerView.setRecycledViewPool(pool)
        }
        val resources = recyclerWrapper.resources
        edgeGap = resources.getDimensionPixelOffset(R.dimen.feed_edge_gap)
        middleGap = resources.getDimensionPixelOffset(R.dimen.feed_middle_gap)
        bottomGap = resources.getDimensionPixelOffset(R.dimen.feed_bottom_gap)
        topGap = resources.getDimensionPixelOffset(R.dimen.feed_top_gap)
        overlapMargin = resources.getDimensionPixelOffset(R.dimen.school_btn_overlap_margin)

        val context = recyclerWrapper.context
        val adapter = StaggeredFeedAdapter(adapterListener, recyclerWrapper, context, showConfig, showBottomTitle)
        // Registering the observer lets plugins hear about every adapter change, including those
        // dispatched by updateFeeds.
        adapter.registerAdapterDataObserver(dataObserver)
        // Passes the list held right now; a later setPlugins reaches the listeners here but is not
        // passed to the adapter again.
        adapter.setPlugins(plugins)
        // Two spans laid out vertically, which GridItemDecoration's first and last column branches
        // depend on.
        layoutManager = object : RecyclerListViewWrapper.CleverLoadingStaggeredLayoutManagerStatic(recyclerWrapper, 2, RecyclerView.VERTICAL) {

            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                // Plugins receive only non-null layout states.
                if (state == null) {
                    return
                }
                for (plugin in plugins) {
                    plugin.onLayoutCompleted(state)
                }
            }

            // predictive item animations are disabled for this list
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }

        }
        recyclerWrapper.recyclerView.addOnScrollListener(scrollListener)
        recyclerWrapper.recyclerView.addOnItemTouchListener(touchHandler)
        // Only the top padding is overridden, and only when configure set a non-zero value; the
        // other sides keep their current padding.
        if(paddingTop != 0){
            recyclerWrapper.recyclerView.setPadding(recyclerWrapper.recyclerView.paddingLeft, paddingTop, recyclerWrapper.recyclerView.paddingRight, recyclerWrapper.recyclerView.paddingBottom)
        }

        recyclerWrapper.setup(layoutManager, adapter, refreshListener, GridItemDecoration(topGap, edgeGap, middleGap, bottomGap))
        // The adapter field is set only after setup, so showFeeds and updateFeeds affect no
        // adapter before this point.
        this.adapter = adapter
        recyclerWrapper.swipeToLoadLayout.setBackground(null)
        recyclerWrapper.swipeToLoadLayout.setRefreshControll(object : SwipeToLoadLayout.OutRefreshControll {
            // pull-to-refresh is allowed only while the app bar offset is zero
            override fun canRefresh(): Boolean {
                // Copied to a local so that the null check covers the call after it.
                val aware = appBarOffsetAware
                return aware == null || aware.getAppBarOffset() == 0

            }

        })
        recyclerListViewWrapper = recyclerWrapper
        // Needs a bound presenter; the button is built only when the presenter enables the entry.
        if (presenter.isSchoolEntryEnabled()) {
            val schoolParentView = rootView.findViewById<ViewGroup>(R.id.school_btn_container)
            // Inflated against the container for its layout params but attached by the explicit
            // addView call that follows.
            this.schoolButton = LayoutInflater.from(rootView.context).inflate(R.layout.school_btn, schoolParentView, false)
            schoolParentView.addView(schoolButton)
            schoolButton?.setOnClickListener {
                startSchoolActivity(it.context)
            }
            // Starts the button at the app bar's current offset instead of waiting for the first
            // offset change.
            appBarTranslationY = 0 - (appBarOffsetAware?.getAppBarOffset() ?: 0)
            updateSchoolBtn()
            // The button was just assigned, so the non-null assertion holds here.
            LivingLog.debug("onSetTopAndBottomOffset", "sub ${schoolButton!!.translationY}")
        }
    }


    /**
     * Reads plugins on every event, so it always uses the most recent setPlugins list.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            for (p in plugins) {
                p.onScrollStateChanged(recyclerView, newState)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            for (p in plugins) {
                p.onScrolled(recyclerView, dx, dy)
            }
        }
    }

    /**
     * Forwards each adapter notification to every plugin with its positions, counts and payload
     * unchanged.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            for (p in plugins) {
                p.onChanged()
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            for (p in plugins) {
                p.onItemRangeChanged(positionStart, itemCount)
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            for (p in plugins) {
                p.onItemRangeChanged(positionStart, itemCount, payload)
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            for (p in plugins) {
                p.onItemRangeInserted(positionStart, itemCount)
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            for (p in plugins) {
                p.onItemRangeMoved(fromPosition, toPosition, itemCount)
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            for (p in plugins) {
                p.onItemRangeRemoved(positionStart, itemCount)
            }
        }
    }


    /**
     * Forwards item and card events to the presenter; card clicks with a null card, and link
     * clicks with a null card or link card, are dropped.
     */
    private val adapterListener = object : StaggeredAdapterListener {
        override fun onItemClick(v: View, position: Int) {
            presenter.onItemClick(v, position)
        }

        override fun onItemLongClick(v: View, position: Int) {
            presenter.onItemLongClick(v, position)
        }

        override fun onNotLikeClick(v: View, position: Int) {
            presenter.onNotLikeClick(v, position)
        }

        override fun onCardClick(feed: CardInfo?, index: Int) {
            if (null == feed) {
                return
            }
            presenter.onCardClick(feed, index)
        }

        override fun onCardLinkClick(cardInfo: CardInfo?, position: Int, urlCard: CardInfo?, follow: Int) {
            if (null == urlCard || null == cardInfo) {
                return
            }
            presenter.onCardLinkClick(cardInfo, position, urlCard, follow)

        }

        override fun onDispatchChannelClick(v: View, feed: StaggeredDispatchChannelFeed, position: Int) {
            presenter.onDispatchChannelClick(v, feed, position)
        }

    }

    /**
     * Passes the wrapper's callback through so the presenter can report the load result to it.
     */
    private val refreshListener = object : RecyclerListViewWrapper.RefreshListener<List<StaggeredFeedItem>, List<StaggeredFeedItem>> {
        override fun onLoadMore(callback: FeedCallback?) {
            presenter.onLoadMore(callback)
        }

        override fun onRefresh(callback: FeedCallback?, isAutoRefresh: Boolean) {
            presenter.onRefresh(callback, isAutoRefresh)
        }
    }

    override fun updateFeeds(originList: List<StaggeredFeedItem>, feedList: List<StaggeredFeedItem>) {
        // The adapter's data is replaced before the diff is dispatched, so the notifications
        // describe the data the adapter now holds.
        adapter?.replaceData(feedList)
        val result = FeedsDiffCallback(originList, feedList)
                .let { DiffUtil.calculateDiff(it) }
        result.dispatchUpdatesTo(adapter as RecyclerView.Adapter<*>)
    }

    /**
     * Behaves exactly like scrollToTopAndRefresh.
     */
    override fun refreshFromTop() {
        layoutManager?.scrollToPositionWithOffset(0, 0)
        recyclerListViewWrapper.autoRefresh()
    }

    /**
     * Starts empty, so listeners do nothing until setPlugins provides a list.
     */
    private var pluginList: List<StaggeredFeedPlugin> = emptyList()

    val plugins: List<StaggeredFeedPlugin>
        get() = pluginList

    /**
     * Items match only when they are equal, and equal items also count as unchanged content, so a
     * diff yields inserts, removes and moves but no change notifications.
     */
    class FeedsDiffCallback(private val oldItems: List<StaggeredFeedItem>, private val newItems: List<StaggeredFeedItem>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areItemsTheSame(oldItemPosition, newItemPosition)
        }

    }

    /**
     * Sets the left, right and bottom spacing of each grid cell and leaves the top at zero; topGap
     * serves as the horizontal outer margin.
     */
    class GridItemDecoration(private val topGap: Int, private val edgeGap: Int, private val middleGap: Int, private val bottomGap: Int) : RecyclerView.ItemDecoration() {

        /**
         * Matches RecyclerView.NO_POSITION, which getChildAdapterPosition returns for a view with
         * no adapter position.
         */
        private val ignoredPosition = -1

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Without a staggered grid manager, no offsets are applied.
            val layoutManager = parent.layoutManager as? StaggeredGridLayoutManager ?: return
            val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            val index = parent.getChildAdapterPosition(view)
            if (index == ignoredPosition) {
                return
            }
            val spanCount = layoutManager.spanCount
            val fullSpan = params.isFullSpan
            val spanIndex = params.spanIndex
            // full-span items get the outer gap on both sides; first and last columns get outer and inner gaps
            if (fullSpan) {
                outRect.set(topGap, 0, topGap, bottomGap)
            } else if(spanIndex == 0){
                outRect.set(topGap, 0, edgeGap, middleGap)
            } else if(spanIndex == (spanCount - 1)) {
                outRect.set(edgeGap, 0, topGap, middleGap)
            }
            LivingLog.debug("GridItemDecoration", "position:$index,ourRect:$outRect")
        }
    }
}
