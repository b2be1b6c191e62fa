/*
 * Base fragment for a linear feed list that feeds a view model's paged data into a feed adapter
 * and wires per-type item listeners. Once the view exists it builds a listener wrapper from nine
 * optional factory creators, each given a params object holding a per-type cover plus, for eight
 * of them, the same lazily built header and footer params. Cover lambdas read the view model's
 * current data, offset and paging state each time they are called, not when they are built.
 * Follow, vote and delete results return through callbacks that update the adapter, remove items,
 * toggle the progress bar or show toasts. Subclasses override the open properties to change the
 * page tag, source and statistics fields.
 */
package com.bralefen.feeds.mvvm

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.VoteResult
import com.bralefen.feeds.BaseFeedCallback
import com.bralefen.feeds.IGetFeed
import com.bralefen.feeds.LinearFeedAdapter
import com.bralefen.feeds.LinearFeedListenerWrapper
import com.bralefen.feeds.R
import com.bralefen.feeds.video.VideoAutoPlayController
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.utils.ToastUtils

abstract class LinearFeedFragment<T : IGetFeed, A : LinearFeedAdapter<T>, L : RecyclerView.LayoutManager, V : LinearFeedViewModel<T>> : MvvmRlwFragment<T, A, L, V>() {

    private var progressBar: ProgressBar? = null


    /**
     * 页面标记，格式tag_xxx
     */
    open val pageTag: String
        get() = "tag_mywatched"
    /**
     * 来自于
     *
     * 用于外部整个页面的统计
     */
    open val sourceName: String
        get() = ""

    /**
     * 分类的类型
     */
    open val feedType: Int
        get() = 21

    open val feedPosition: Int
        get() = -1

    /**
     * 用于统计的数据
     */
    open val statisticSource: String
        get() = ""

    /**
     * Lazy because it captures followResultListener, which is declared further down and is not yet
     * initialized when this property is set up.
     */
    private val headerParams by lazy(LazyThreadSafetyMode.NONE) {
        HeaderParams(pageTag, sourceName, followResultListener)
    }

    /**
     * Reads the recycler view on first access, which here happens inside createListenerWrapper
     * after super.onViewCreated has run; the delete callbacks it captures are declared below and
     * are only read once this lazy block runs.
     */
    private val footerParams by lazy(LazyThreadSafetyMode.NONE) {
        FooterParams(childFragmentManager, getRecyclerListWrapper().getRecyclerView(), statisticInfo, startDeleteCallback, deleteSuccessCallback, deleteFailureCallback)
    }

    /**
     * 埋点参数
     */
    private val statisticInfo by lazy {
        FeedStatisticInfo(pageTag, sourceName, feedPosition, statisticSource)
    }

    /**
     * 关注回调
     */
    private val followResultListener: (result: Either<Failure, LinearFollowResult>) -> Unit = { result ->
        result.fold(
            {
                // When the fragment has no activity, the failure toast is skipped.
                activity?.applicationContext?.let { ToastUtils.showToast(it, R.string.follow_failed) }
            },
            { bean ->
                getAdapter().updateFollowState(bean)
            }
        )
    }

    /**
     * 投票结果回调，vote封面用到
     */
    private val onVoteClick: (result: Either<Failure, VoteResult>) -> Unit = { result ->
        result.fold(
            { failure ->
                activity?.also {
                    (failure as? Failure.MsgFailure)?.apply {
                        // Only MsgFailure carries text to show, so other failure types fail
                        // without any message.
                        ToastUtils.showToastText(it, msg)
                    }
                }
            },
            { bean ->
                getAdapter().updateVoteResult(bean)
            }
        )
    }

    /**
     * Rebuilt from rlwData on every call, so it reflects the list at that moment; entries without
     * a linearFeed or whose feed is not a LiveFeed are dropped.
     */
    private val liveFeedsProvider: () -> List<LiveFeed> = {
        getViewModel().rlwData.mapNotNull {
            it.linearFeed?.baseFeed as? LiveFeed
        }
    }

    /**
     * 开始删除的时候，显示进度圈
     */
    private val startDeleteCallback: () -> Unit = {
        setProgressVisible(true)
    }

    /**
     * 删除成功
     */
    val deleteSuccessCallback: (t: Any?) -> Unit = { t ->
        setProgressVisible(false)
        getViewModel().removeItem(t)
    }

    /**
     * Hides the progress bar first, then shows an error only while an activity is attached.
     */
    val deleteFailureCallback: (errno: Int, errMsg: String?) -> Unit = { errno, errMsg ->
        setProgressVisible(false)
        activity?.let {
            showFeedError(it, errno, errMsg)
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        // Skips view changes once the fragment is destroyed, since delete results can arrive after
        // that.
        if (isFragmentDestroyed())
            return
        if (visible) {
            progressBar?.visibility = View.VISIBLE
        } else {
            progressBar?.visibility = View.GONE
        }
    }

    /**
     * Despite the name, this returns every non-null base feed in the list, not only video ones.
     */
    private val videoFeedsProvider: () -> List<BaseFeed> = {
        getViewModel().rlwData.mapNotNull {
            it.linearFeed?.baseFeed
        }
    }

    private val offsetProvider: () -> String? = {
        getViewModel().offset
    }

    /**
     * Returns false until the page list LiveData has a value.
     */
    private val hasMoreProvider: () -> Boolean = {
        getViewModel().pageListData.value?.hasMore() ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The wrapper is built here because the header and footer params it captures need the
        // recycler view set up by super.onViewCreated.
        getAdapter().setListenerWrapper(createListenerWrapper())
        progressBar = view.findViewById(R.id.progress_bar)
    }

    /**
     * 自动播放
     *
     * 列表自动监控
     */
    override fun onRecyclerViewCreated(recyclerView: RecyclerView) {
        // Each call adds a new controller to the given recycler view.
        recyclerView.addOnScrollListener(VideoAutoPlayController())
    }

    /**
     * 分割线
     */
    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        // Without an attached activity there are no resources to read, so no decoration is
        // returned.
        this.activity?.resources?.apply {
            val bottom = getDimensionPixelOffset(R.dimen.linear_feed_item_bottom)
            val left = getDimensionPixelOffset(R.dimen.linear_feed_item_left)
            val right = getDimensionPixelOffset(R.dimen.linear_feed_item_right)
            return LinearFeedItemDecoration(bottom, left, right)
        }
        return null
    }

    /**
     * 默认使用这个布局xml
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_linear_feed
    }

    /**
     * 设置分页数据以及diffUtil
     */
    override fun onPageListChanged(pageList: PageList<T>) {
        val data = pageList.newData
        val diffUtilCallback = createDiffCallback(pageList)
        // A null or empty new list, or no diff callback (old data missing), falls back to the
        // superclass; e.g. a first load with oldData null goes to super, while a refresh from 10
        // to 12 items is diffed.
        if (data == null || diffUtilCallback == null || data.isEmpty()) {
            super.onPageListChanged(pageList)
        } else {
            getAdapter().setDataWithDiff(data, diffUtilCallback)
        }
    }

    open fun createDiffCallback(pageList: PageList<T>): DiffUtil.Callback? {
        val oldData = pageList.oldData
        val newData = pageList.newData
        // A diff is only possible when both snapshots exist.
        return if (oldData != null && newData != null) BaseFeedCallback(oldData, newData) else null
    }

    /**
     * A factory whose creator is null yields a null listener for that feed type.
     */
    open fun createListenerWrapper(): LinearFeedListenerWrapper {
        return LinearFeedListenerWrapper(
            LinearLiveListenerFactory.creator?.invoke(createLiveParams()),
            LinearReplayListenerFactory.creator?.invoke(createReplayParams()),
            LinearVideoListenerFactory.creator?.invoke(createVideoParams()),
            LinearImageListenerFactory.creator?.invoke(createImageParams()),
            LinearWebListenerFactory.creator?.invoke(createWebParams()),
            LinearDeleteListenerFactory.creator?.invoke(createDeleteParams()),
            LinearReplayCollectionFactory.creator?.invoke(createReplayCollectionParams()),
            LinearVoteFactory.creator?.invoke(createVoteParams()),
            LinearTextFactory.creator?.invoke(createTextParams())
        )
    }

    /**
     * 直播的参数
     */
    open fun createLiveParams(): LinearFeedImplParams<LiveCoverParams> {
        return LinearFeedImplParams(
            header = headerParams,
            cover = LiveCoverParams(statisticInfo, liveFeedsProvider),
            footer = footerParams
        )
    }

    /**
     * 回放的参数
     */
    open fun createReplayParams(): LinearFeedImplParams<ReplayCoverParams> {
        return LinearFeedImplParams(
            header = headerParams,
            cover = ReplayCoverParams(statisticInfo),
            footer = footerParams
        )
    }

    /**
     * 短视频的参数
     */
    open fun createVideoParams(): LinearFeedImplParams<VideoCoverParams> {
        return LinearFeedImplParams(
            header = headerParams,
            cover = VideoCoverParams(pageTag, feedType, sourceName, videoFeedsProvider, offsetProvider, hasMoreProvider),
            footer = footerParams
        )
    }

    /**
     * 图片的参数
     */
    open fun createImageParams(): LinearFeedImplParams<ImageCoverParams> {
        return LinearFeedImplParams(
            header = headerParams,
            cover = ImageCoverParams(),
            footer = footerParams
        )
    }

    /**
     * 网页的参数
     */
    open fun createWebParams(): LinearFeedImplParams<WebCoverParams> {
        return LinearFeedImplParams(
            header = headerParams,
            cover = WebCoverParams(),
            footer = footerParams
        )
    }

    /**
     * 删除的参数
     */
    open fun createDeleteParams(): LinearFeedImplParams<DeleteCoverParams> {
        return LinearFeedImplParams(
            header = headerParams,
            cover = DeleteCoverParams(),
            footer = footerParams
        )
    }

    /**
     * 回放列表的参数
     */
    open fun createReplayCollectionParams(): ReplayCollectionParams {
        // Replay collections get no shared header or footer params, unlike the other types.
        return ReplayCollectionParams()
    }

    /**
     * 投票的参数
     */
    open fun createVoteParams(): LinearFeedImplParams<VoteCoverParams> {
        return LinearFeedImplParams(
            header = headerParams,
            cover = VoteCoverParams(onVoteClick),
            footer = footerParams
        )
    }

    /**
     * 文本的参数
     */
    open fun createTextParams(): LinearFeedImplParams<TextCoverParams> {
        return LinearFeedImplParams(
            header = headerParams,
            cover = TextCoverParams(),
            footer = footerParams
        )
    }

}

/**
 * Error code 1099 shows errMsg when it is non-empty, falling back to the generic delete failure
 * string; any other code always shows the generic string.
 */
fun showFeedError(context: Context, errno: Int, errMsg: String?) {
    when (errno) {
        1099 -> {
            if (TextUtils.isEmpty(errMsg)) {
                ToastUtils.showToast(context, R.string.delete_failed)
            } else {
                errMsg?.let { ToastUtils.showToastText(context, it) }
            }
        }
        else -> ToastUtils.showToast(context, R.string.delete_failed)
    }
}
