/*
 * Feeds a RecyclerListViewWrapper list with comment rows: an optional top comment as row 0, then
 * items. Paging fills items through replaceItems and appendItems, while addItem, removeItem and
 * updateItem change single comments matched by comment_id. selected is an adapter position, so an
 * insert or removal before it shifts it to stay on the same row. An extra end row is counted once
 * the list is done.
 */
package com.bralefen.video.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.video.view.FeedCommentView

/**
 * The rows of a comment's page: the comment on top (when known) as its header, then its replies,
 * newest added first. Style 1 is the dark panel.
 */
class CommentDetailAdapter(private val style: Int, loadingListener: AdapterLoadingView.Listener?, context: Context?,
                           private val feedId: String?, private val listener: FeedCommentView.OnFeedCommentClickListener?)
    : RecyclerListViewWrapper.RefreshAdapter<List<FeedCommentItem>, List<FeedCommentItem>>(loadingListener, context) {
    private val items = ArrayList<FeedCommentItem>()
    private var topComment: FeedCommentItem? = null
    private var footerText: String? = null
    /**
     * Adapter position of the highlighted row, header included; -1 means none.
     */
    private var selected = -1

    fun setFooterText(text: String?) {
        footerText = text
    }

    fun getItems(): List<FeedCommentItem> = items

    fun getTopComment(): FeedCommentItem? = topComment

    fun setTopComment(item: FeedCommentItem?) {
        topComment = item
        notifyDataSetChanged()
    }

    fun getDataSize(): Int = items.size

    fun getHeaderCount(): Int = if (topComment != null) 1 else 0

    fun getPositionOf(item: FeedCommentItem): Int = items.indexOf(item) + getHeaderCount()

    /** Marks the row at an adapter position, as the one a page was opened for. */
    fun selectItem(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    fun addItem(item: FeedCommentItem) {
        items.add(0, item)
        // A new comment goes to the front, so a selected data row moves down one: with a header
        // and selected 3, it becomes 4. A selected header stays.
        if (selected >= getHeaderCount()) selected++
        notifyDataSetChanged()
    }

    override fun removeItem(item: Any?) {
        // Matched by comment_id, so another instance of the same comment, such as a server answer,
        // removes the row.
        val index = items.indexOfFirst { it.comment_id == (item as? FeedCommentItem)?.comment_id }
        if (index >= 0) {
            items.removeAt(index)
            val position = index + getHeaderCount()
            // With a header, removing index 1 frees position 2: a selection at 5 moves to 4, one
            // at 2 is cleared.
            if (selected > position) selected-- else if (selected == position) selected = -1
            notifyDataSetChanged()
        }
    }

    fun updateItem(item: FeedCommentItem) {
        val index = items.indexOfFirst { it.comment_id == item.comment_id }
        if (index >= 0) {
            items[index] = item
            notifyItemChanged(index + getHeaderCount())
        } else if (topComment?.comment_id == item.comment_id) {
            topComment = item
            notifyItemChanged(0)
        }
    }

    override fun getDataItemCount(): Int = getHeaderCount() + items.size

    override fun getDataItemViewType(position: Int): Int = if (position < getHeaderCount()) 0 else 1

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val view = FeedCommentView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return FeedViewHolder(view)
    }

    override fun onBindDataViewHolder(holder: FeedViewHolder, position: Int) {
        val view = holder.itemView as FeedCommentView
        // The header check guards the !!: a position below the header count means topComment is
        // set.
        view.bind(if (position < getHeaderCount()) topComment!! else items[position - getHeaderCount()], listener)
        view.isSelected = position == selected
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val footer = holder.itemView
        // Only a row past the data rows, while no more pages load and no error shows, gets the end
        // text, and only when it is the base class's loading view.
        if (position >= getDataItemCount() && footer is AdapterLoadingView && !canLoadMore && !isError) {
            footer.setEndText(footerText)
        }
    }

    /**
     * Counts that end row once a non-empty list has no more pages and no error; an empty list adds
     * none.
     */
    override fun getItemCount(): Int = super.getItemCount() + if (items.isNotEmpty() && !canLoadMore && !isError) 1 else 0

    override fun replaceItems(list: List<FeedCommentItem>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun appendItems(list: List<FeedCommentItem>?) {
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }
}

/** A thin gap under each comment row. */
class CommentDetailItemDecoration(context: Context?, private val style: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every child, the end row too, gets a 1 dp gap below.
        outRect.bottom = DisplayUtils.dip2px(1f)
    }
}
