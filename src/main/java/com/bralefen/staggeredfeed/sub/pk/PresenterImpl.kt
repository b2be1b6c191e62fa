/*
 * Presents a PK feed, which is an optional PKCard followed by PKFeedItems, and keeps that list in
 * one items field. refreshHead replaces the list using the feed use case and, when a source is
 * set, also the card use case. refreshFooter appends later pages using the stored offset. Paging
 * fields and items are saved to a Bundle with a timestamp, and are restored only while that
 * timestamp is fresh. attachView must come before restoreState for the restored data to reach the
 * view.
 */
package com.bralefen.staggeredfeed.sub.pk

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.staggeredfeed.StaggeredFeedPlugin

class PresenterImpl(pkCardUseCase: PKCardUseCase, pkUserCase: PKUseCase) : Contract.Presenter {
    private val cardUseCase = pkCardUseCase
    private val useCase = pkUserCase
    /**
     * A non-empty source makes refreshHead also request a card.
     */
    private var keyword: String? = ""
    private var source: String? = ""

    /**
     * Snapshot of items split into the card and the feed list, plus paging fields. The Parcel
     * constructor reads fields in exactly the order writeToParcel writes them.
     */
    class State(val pkCard: PKCard?, val pkFeedList: List<PKFeedItem>, val offset: String, val more: Boolean,
                val success: Boolean) : Parcelable {
        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                return State(parcel)
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Booleans travel as 1 or 0 ints. The !! calls rely on writeToParcel having written a list
         * and a non-null offset.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(PKCard::class.java.classLoader),
            parcel.createTypedArrayList(PKFeedItem.CREATOR)!!,
            parcel.readString()!!,
            parcel.readInt() == 1,
            parcel.readInt() == 1) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(pkCard, flags)
            parcel.writeTypedList(pkFeedList)
            parcel.writeString(offset)
            parcel.writeInt(if (more) 1 else 0)
            parcel.writeInt(if (success) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Holds at most one PKCard, placed first, then feed items, as built by refreshHead and
     * restoreState.
     */
    private var items = emptyList<PKItem>()
    /**
     * Paging cursor taken from the last successful feed response and sent by refreshFooter.
     */
    private var offset = ""
    var more = false
    var success = false

    private var viewManager: Contract.ViewManager? = null


    override fun setPlugins(plugins: List<StaggeredFeedPlugin>) {
    }

    override fun setSearch(keyword: String?, source: String?) {
        this.keyword = keyword
        this.source = source
    }

    override fun createParams(): PKUseCaseParams {
        return PKUseCaseParams(keyword, offset)
    }

    override fun attachView(viewManager: Contract.ViewManager) {
        viewManager.setPresenter(this)
        this.viewManager = viewManager
    }

    private val bundleTimeKey = "key_save_data_timestamp"

    /**
     * Returns false for a null bundle, a missing timestamp or a non-positive validTime. For
     * example, a save at 10000 ms, now at 12000 ms and validTime 5000 gives 2000 < 5000, so the
     * state is fresh.
     */
    private fun isStateFresh(bundle: Bundle?, validTime: Long): Boolean {
        var isFresh = false
        bundle?.let {
            val savedTimestamp = it.getLong(bundleTimeKey, 0L)
            if (savedTimestamp != 0L && validTime > 0L) {
                val now = SystemClock.elapsedRealtime()
                isFresh = now - savedTimestamp < validTime
            }
        }
        return isFresh
    }

    /**
     * Missing or stale state is ignored and leaves current items untouched.
     */
    override fun restoreState(bundle: Bundle?, validTime: Long) {
        bundle?.apply {
            val state = getParcelable<State>("pkpresenter_state_key")
            if (state != null && isStateFresh(bundle, validTime)) {
                val items = ArrayList<PKItem>()
                state.pkCard?.let {
                    items.add(it)
                }
                items.addAll(state.pkFeedList)
                this@PresenterImpl.items = items
                this@PresenterImpl.offset = state.offset
                this@PresenterImpl.more = state.more
                this@PresenterImpl.success = state.success
                viewManager?.showData(this@PresenterImpl.items, more, success)
            }
        }
    }

    /**
     * Failure leaves offset and items as they are but clears more, so hasMore stops further
     * paging.
     */
    override fun refreshFooter(callback: RecyclerListViewWrapper.RefreshCallback<List<PKItem>, List<PKItem>>?) {
        val params = PKUseCaseParams(keyword, offset)
        useCase.execute(params) {
            it.fold({
                more = false
                success = false
                callback?.onFooterRefreshed(null, success, more)
            }, { data ->
                offset = data.offset.toString()
                more = data.more
                success = true
                // Feed items whose pk_id is already held are dropped, so overlapping pages add no
                // duplicates. Only entries whose type matches feedType() are kept, in items and for
                // the callback alike.
                val set = items.mapNotNull { (it as? PKFeedItem)?.pk_id }.toHashSet()
                val result = data.feeds?.filter {
                    it.type == PKFeedItem.CREATOR.feedType() && !set.contains(it.pk_id)
                }
                result?.let {
                    items = (items + it).toList()
                }
                callback?.onFooterRefreshed(result, success, more)
            })
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun hasMore(): Boolean {
        return more
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            viewManager?.startRefresh(true)
        } else {
            viewManager?.stopRefresh()
        }
    }

    /**
     * Shows the loading indicator only when nothing is loaded, so a successful restore skips it.
     */
    override fun onResume() {
        if (items.isEmpty()) {
            setLoading(true)
        }
    }

    /**
     * Only the first card in items is kept. The timestamp saved here is what isStateFresh compares
     * against.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("pkpresenter_state_key",
            State(
                items.mapNotNull { it as? PKCard }.firstOrNull(),
                items.mapNotNull { it as? PKFeedItem },
                offset,
                more,
                success)
        )
        outState.putLong(bundleTimeKey, SystemClock.elapsedRealtime())
    }

    /**
     * Rebuilds items from scratch. The feed params carry the keyword but not the stored offset.
     */
    override fun refreshHead(callback: RecyclerListViewWrapper.RefreshCallback<List<PKItem>, List<PKItem>>?, dedup: Boolean) {
        var card: PKCard? = null
        var data: List<PKFeedItem>? = null

        // number of pending requests; results are combined once all of them have returned
        var count = if (source.isNullOrEmpty()) 1 else 2
        // Runs after every response but combines only after the last one. Items are replaced even
        // if a request failed, so a failed feed leaves just the card or an empty list. The
        // callback gets items only when the feed list is non-empty, otherwise null even if a card
        // was loaded.
        val call = {
            if (count == 0) {
                val combine = ArrayList<PKItem>()
                card?.let {
                    combine.add(it)
                }
                data?.let {
                    combine.addAll(it)
                }
                items = combine
                data?.let {
                    if (it.isNotEmpty()) {
                        callback?.onHeadRefreshed(items, success, more)
                    } else {
                        callback?.onHeadRefreshed(null, success, more)
                    }
                } ?: run {
                    callback?.onHeadRefreshed(null, success, more)
                }
            }
        }
        if (!source.isNullOrEmpty()) {
            val params = PKCardUseCaseParams(source)
            cardUseCase.execute(params) { result ->
                result.fold({
                    count--
                    call()
                }, { bean ->
                    count--
                    card = bean.cards?.takeIf { it.size > 0 }?.let { PKCard(it) }
                    call()
                })
            }
        }

        val params = PKUseCaseParams(keyword)
        useCase.execute(params) {
            // On failure, data stays null and offset keeps its previous value.
            it.fold({
                count--
                more = false
                success = false
                call()
            }, { bean ->
                count--
                offset = bean.offset.toString()
                more = bean.more
                success = true
                // Only entries of feedType() are kept. Null feeds leave data null, so the callback
                // receives null.
                data = bean.feeds?.filter { it.type == PKFeedItem.CREATOR.feedType() }
                call()
            })
        }
    }

}
