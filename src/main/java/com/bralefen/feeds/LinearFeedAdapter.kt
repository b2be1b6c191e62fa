package com.bralefen.feeds

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.bralefen.bean.feed.VoteFeed
import com.bralefen.bean.feed.VoteResult
import com.bralefen.feeds.mvvm.LinearFollowResult
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * The rows of a linear feed (the kinds of row are the subclass's); a follow or a vote made from a
 * row shows on every row of that author or vote.
 */
abstract class LinearFeedAdapter<T : IGetFeed>(loadingListener: AdapterLoadingView.Listener?, context: Context) :
    RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>>(loadingListener, context) {
    protected val items = ArrayList<T>()
    var listenerWrapper: LinearFeedListenerWrapper? = null
        private set

    override fun getDataItemCount() = items.size

    override fun replaceItems(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun appendItems(list: List<T>?) {
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setListenerWrapper(wrapper: LinearFeedListenerWrapper) {
        listenerWrapper = wrapper
    }

    /** A new list shown with only its changes (the callback compares the old with the new). */
    fun setDataWithDiff(data: List<T>, callback: DiffUtil.Callback) {
        val result = DiffUtil.calculateDiff(callback)
        items.clear()
        items.addAll(data)
        result.dispatchUpdatesTo(this)
    }

    fun updateFollowState(result: LinearFollowResult) {
        items.forEachIndexed { i, item ->
            val author = item.linearFeed?.baseFeed?.author
            if (author != null && author.uid == result.uid) {
                author.followed = result.followed
                notifyItemChanged(i)
            }
        }
    }

    fun updateVoteResult(result: VoteResult) {
        items.forEachIndexed { i, item ->
            val vote = item.linearFeed?.baseFeed as? VoteFeed
            if (vote != null && vote.relateid == result.voteid) {
                vote.options = result.options
                vote.people = result.people
                notifyItemChanged(i)
            }
        }
    }
}
