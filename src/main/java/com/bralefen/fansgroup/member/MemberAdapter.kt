/*
 * Holds the rows of the members list and binds each Member to a MemberViewHolder. replaceItems
 * resets the rows, appendItems adds a page, and every change redraws the whole list.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import android.view.ViewGroup
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * The members list.
 */
class MemberAdapter(
    private val listener: MemberViewHolder.Listener,
    loadingListener: AdapterLoadingView.Listener,
    context: Context,
) : RecyclerListViewWrapper.RefreshAdapter<List<MemberListItem>, List<MemberListItem>>(loadingListener, context) {
    private val items = ArrayList<MemberListItem>()
    /**
     * Read at bind time, so a change shows only on rows bound after it, since setShowExpireTime
     * does not redraw.
     */
    private var showExpireTime = false

    fun setShowExpireTime(show: Boolean) {
        showExpireTime = show
    }

    /** The group was renamed: each member's row shows the new name. */
    fun updateClubName(name: String) {
        // Members are data classes, so each is swapped for a copy with the new name, and other row
        // kinds stay as they are.
        items.replaceAll { if (it is Member) it.copy(clubName = name) else it }
        notifyDataSetChanged()
    }

    override fun getDataItemCount(): Int = items.size

    override fun getDataItemViewType(position: Int): Int = 0

    /**
     * Rows that are not a Member are left unbound.
     */
    override fun onBindDataViewHolder(holder: FeedViewHolder, position: Int) {
        (items[position] as? Member)?.let { (holder as MemberViewHolder).bind(position, it, showExpireTime) }
    }

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder = MemberViewHolder(mContext, listener)

    override fun replaceItems(list: List<MemberListItem>?) {
        items.clear()
        // A null list leaves the rows empty.
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun appendItems(list: List<MemberListItem>?) {
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun removeItem(item: Any?) {
        // Member equality is by value, so an equal copy removes the row. Nothing redraws when no
        // row matched.
        if (items.remove(item)) notifyDataSetChanged()
    }
}
