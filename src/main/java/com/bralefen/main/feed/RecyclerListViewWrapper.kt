package com.bralefen.main.feed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout

/**
 * A feed list with pull-to-refresh and paging: the head (H) is the first page, the footer (F)
 * each further page. The listener fetches and answers through the RefreshCallback it is given.
 */
class RecyclerListViewWrapper<H, F> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs), AdapterLoadingView.Listener {

    companion object {
        const val STATUS_DATA = 1
        const val STATUS_EMPTY = 2
        const val STATUS_ERROR = 3
    }

    interface RefreshCallback<H, F> {
        fun onHeadRefresh(data: H?, success: Boolean, more: Boolean)

        fun onFooterRefresh(data: F?, success: Boolean, more: Boolean)

        fun onHeadRefreshed(data: H?, success: Boolean, more: Boolean) = onHeadRefresh(data, success, more)

        fun onFooterRefreshed(data: F?, success: Boolean, more: Boolean) = onFooterRefresh(data, success, more)
    }

    interface RefreshListener<H, F> {
        fun onLoadMore(callback: RefreshCallback<H, F>?)

        fun onRefresh(callback: RefreshCallback<H, F>?, isAutoRefresh: Boolean)
    }

    /**
     * A feed adapter with the loading row at its end while there is more to load or a page failed.
     */
    abstract class RefreshAdapter<H, F>(private val loadingListener: AdapterLoadingView.Listener, context: Context) :
            RecyclerView.Adapter<FeedViewHolder>() {
        @JvmField
        protected val mContext: Context = context
        var canLoadMore = false
        var isError = false

        abstract fun getDataItemCount(): Int

        abstract fun getItemViewType2(position: Int): Int

        abstract fun onBindDataViewHolder(holder: FeedViewHolder?, position: Int)

        abstract fun onCreateDataViewHolder(parent: ViewGroup?, viewType: Int): FeedViewHolder

        abstract fun replaceItems(list: H?)

        abstract fun appendItems(list: F?)

        private fun hasFooter() = getDataItemCount() > 0 && (canLoadMore || isError)

        override fun getItemCount() = getDataItemCount() + if (hasFooter()) 1 else 0

        override fun getItemViewType(position: Int) =
                if (position >= getDataItemCount()) LOADING_TYPE else getItemViewType2(position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder =
                if (viewType == LOADING_TYPE) FeedViewHolder(AdapterLoadingView(mContext)) else onCreateDataViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
            if (position < getDataItemCount()) {
                onBindDataViewHolder(holder, position)
                return
            }
            val params = holder.itemView.layoutParams
            if (params is StaggeredGridLayoutManager.LayoutParams) {
                params.isFullSpan = true
            }
            val view = holder.itemView as AdapterLoadingView
            if (isError) {
                view.showError(loadingListener)
            } else {
                view.showLoading()
                loadingListener.onLoadingShown()
            }
        }

        /** Shows a first page (append false) or adds a page to the end. */
        @Suppress("UNCHECKED_CAST")
        fun setData(list: Any?, hasMore: Boolean, append: Boolean) {
            canLoadMore = hasMore
            isError = false
            if (append) appendItems(list as F?) else replaceItems(list as H?)
        }

        open fun replaceData(list: H?) = replaceItems(list)
    }

    /** A two-column layout whose loading row takes the whole width. */
    open class CleverLoadingStaggeredLayoutManagerStatic(val wrapper: RecyclerListViewWrapper<*, *>, spanCount: Int, orientation: Int) :
            StaggeredGridLayoutManager(spanCount, orientation)

    val recyclerView = RecyclerView(context)
    val swipeToLoadLayout = SwipeToLoadLayout(context, null)
    private val emptyView = TextView(context).apply {
        gravity = Gravity.CENTER
        text = "暂无内容"
        visibility = View.GONE
    }
    var hasMore = false
    var append = false
    private var adapter: RefreshAdapter<H, F>? = null
    private var listener: RefreshListener<H, F>? = null
    private var loading = false

    init {
        swipeToLoadLayout.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(swipeToLoadLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        swipeToLoadLayout.setOnRefreshListener { refresh(false) }
    }

    fun setup(layoutManager: RecyclerView.LayoutManager?, adapter: RefreshAdapter<H, F>, listener: RefreshListener<H, F>,
              decoration: RecyclerView.ItemDecoration?) {
        this.adapter = adapter
        this.listener = listener
        recyclerView.layoutManager = layoutManager
        decoration?.let { recyclerView.addItemDecoration(it) }
        recyclerView.adapter = adapter
    }

    /** Shows the list (STATUS_DATA), or the empty line in its place. */
    fun setStatus(code: Int) {
        emptyView.visibility = if (code == STATUS_DATA) View.GONE else View.VISIBLE
    }

    fun autoRefresh() = refresh(true)

    fun reload() = refresh(false)

    fun stopLoading() {
        loading = false
        swipeToLoadLayout.setRefreshing(false)
    }

    private fun refresh(auto: Boolean) {
        loading = true
        swipeToLoadLayout.setRefreshing(true)
        listener?.onRefresh(callback, auto)
    }

    override fun onLoadingShown() {
        if (!loading && adapter?.canLoadMore == true) {
            loading = true
            listener?.onLoadMore(callback)
        }
    }

    override fun onRetryClick() {
        adapter?.isError = false
        adapter?.notifyDataSetChanged()
    }

    private val callback = object : RefreshCallback<H, F> {
        override fun onHeadRefresh(data: H?, success: Boolean, more: Boolean) {
            stopLoading()
            hasMore = more
            val a = adapter ?: return
            if (success) {
                a.setData(data, more, false)
            } else {
                a.isError = a.getDataItemCount() > 0
                a.notifyDataSetChanged()
            }
            setStatus(if (a.getDataItemCount() > 0) STATUS_DATA else if (success) STATUS_EMPTY else STATUS_ERROR)
        }

        override fun onFooterRefresh(data: F?, success: Boolean, more: Boolean) {
            loading = false
            hasMore = more
            val a = adapter ?: return
            a.canLoadMore = more
            a.isError = !success
            if (success) {
                a.appendItems(data)
            }
            a.notifyDataSetChanged()
        }
    }
}

private const val LOADING_TYPE = -100
