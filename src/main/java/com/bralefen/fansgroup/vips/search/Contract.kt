/*
 * The MVP contract for choosing the holder of a VIP seat. VipSearchFragment creates a Presenter,
 * gives it the search context and attaches itself as the ViewManager. The Presenter reports
 * searches, further pages and seat changes back through the ViewManager callbacks. Interaction is
 * what the fragment expects of its parent page once a seat has been set or freed.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.kotlin.Failure
import com.bralefen.search.RecentSearches

/**
 * Choosing the member of a VIP seat: searching the group's members, setting and unsetting the seat.
 */
interface Contract {
    /**
     * Extends RecentSearches, which supplies the words the dialog lists after hasRecentSearches
     * returns true.
     */
    interface Presenter : RecentSearches {
        fun attachView(viewManager: ViewManager)
        fun hasRecentSearches(): Boolean
        fun hasVipMember(): Boolean
        fun onPause()
        fun onResume()
        /**
         * VipSearchFragment passes the seat position as memberType. At most one of vipMember and
         * placeHolder is non-null, depending on the type of the seat.
         */
        fun setSearchContext(memberType: Int, anchorId: String, vipMember: FansGroupVipMember?, placeHolder: NoMemberPlaceHolder?)
        fun search(key: String)
        fun searchMore()
        fun confirmVip(searchMember: SearchMember)
        fun confirmUnsetVip()
    }

    interface ViewManager {
        fun showLoading()
        /**
         * Replaces the shown results. onSearchMoreResult appends a further page, and in both
         * callbacks more decides whether another page can be asked for.
         */
        fun onSearchResult(more: Boolean, members: List<SearchMember>, keyword: String)
        fun onSearchFailed()
        fun onSearchMoreResult(more: Boolean, members: List<SearchMember>)
        fun onSearchMoreFailed()
        /**
         * memberType is returned so the view can tell its parent which seat changed.
         */
        fun onSetVipSuccess(result: VipResult, member: FansGroupVipMember, memberType: Int)
        fun onSetVipFailed(failure: Failure)
        fun onUnsetVipSuccess(result: VipResult, placeHolder: NoMemberPlaceHolder, memberType: Int)
        fun onUnsetVipFailed(failure: Failure)
    }

    /** The group page, told when a seat changed hands. */
    interface Interaction {
        /**
         * position receives the memberType that the success callback delivers.
         */
        fun onVipMemberChanged(position: Int, member: FansGroupVipMember)
        fun onNoMemberChanged(position: Int, noVipMember: NoMemberPlaceHolder)
        fun dismissVipSearch()
        fun refreshCardView()
    }
}
