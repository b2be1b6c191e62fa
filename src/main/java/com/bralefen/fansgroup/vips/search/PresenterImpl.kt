/*
 * Drives a paged member search for choosing or removing a fans-group VIP, keeping the loaded rows
 * in members and recording non-blank search words. The caller supplies the context through
 * setSearchContext and the view through attachView before onResume, which runs one empty-keyword
 * search the first time. search replaces the rows and resets paging, while searchMore appends the
 * next page using nextCursor. Both callbacks compare their keyword with the current one, so a
 * reply to an older search is dropped. Setting or unsetting a VIP only reports the outcome to the
 * view, together with the new VIP or placeholder.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.search.RecentSearches

class PresenterImpl(
    private val memberSearchUseCase: MemberSearchUseCase,
    private val setVipUseCase: SetVipMemberUseCase,
    private val unsetVipUseCase: UnsetVipUseCase,
    private val recentSearches: RecentSearches,
) : Contract.Presenter, RecentSearches by recentSearches {

    /**
     * This must be assigned through attachView before onResume or any use-case callback runs, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var viewManager: Contract.ViewManager

    private var anchorId: String = ""
    var vipMember: FansGroupVipMember? = null
        private set
    var placeHolder: NoMemberPlaceHolder? = null
        private set
    var memberType: Int = -1
        private set
    /**
     * This is derived from vipMember on each read and sent with every search request.
     */
    private val vipUid: String? get() = vipMember?.uid
    private var filterTag: String? = null

    var keyword: String? = null
        private set
    var nextCursor: String? = null
    private var groupId: String = ""
    /**
     * This flag makes onResume start the initial search only once.
     */
    private var needsInitialLoad: Boolean = true


    var members: ArrayList<SearchMember> = ArrayList()
        private set

    override fun attachView(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    override fun hasRecentSearches(): Boolean = recentSearches.words().isNotEmpty()

    override fun hasVipMember(): Boolean = vipMember != null

    override fun onPause() {
        recentSearches.pause()
    }

    override fun onResume() {
        if (needsInitialLoad) {
            viewManager.showLoading()
            search("")
            needsInitialLoad = false
        }
        recentSearches.resume()
    }

    override fun setSearchContext(
        memberType: Int,
        anchorId: String,
        vipMember: FansGroupVipMember?,
        placeHolder: NoMemberPlaceHolder?,
    ) {
        this.memberType = memberType
        this.anchorId = anchorId
        this.vipMember = vipMember
        this.placeHolder = placeHolder
    }

    override fun search(key: String) {
        // An empty or blank key is searched but not recorded.
        if (key.isNotBlank()) recentSearches.add(key)
        val params = MemberSearchParams(
            groupId,
            anchorId,
            key,
            memberType,
            null,
            vipUid,
            emptyList(),
            filterTag,
        )
        keyword = key
        // Until this search's reply arrives, searchMore sends a null cursor for the current
        // keyword.
        nextCursor = null
        memberSearchUseCase.invoke(params) { result ->
            if (keyword != params.keyword) return@invoke
            result.fold(
                { viewManager.onSearchFailed() },
                { resp ->
                    nextCursor = resp.offset
                    // A new search replaces the list instead of appending to it.
                    members.clear()
                    members.addAll(resp.data)
                    viewManager.onSearchResult(resp.more, resp.data, params.keyword)
                },
            )
        }
    }

    override fun searchMore() {
        // This does nothing until search has set a keyword.
        keyword?.let { keyword ->
            val params = MemberSearchParams(
                groupId,
                anchorId,
                keyword,
                memberType,
                nextCursor,
                vipUid,
                emptyList(),
                filterTag,
            )
            memberSearchUseCase.invoke(params) { result ->
                if (this.keyword != params.keyword) return@invoke
                result.fold(
                    { viewManager.onSearchMoreFailed() },
                    { resp ->
                        nextCursor = resp.offset
                        members.addAll(resp.data)
                        viewManager.onSearchMoreResult(resp.more, resp.data)
                    },
                )
            }
        }
    }

    override fun confirmVip(searchMember: SearchMember) {
        setVipUseCase.invoke(SetVipMemberParams(memberType, searchMember)) { result ->
            result.fold(
                { viewManager.onSetVipFailed(it) },
                {
                    val member = searchMember.member
                    // The name comes from the current VIP, or else the placeholder, or else an
                    // empty string. The level, uid and user info come from the chosen member.
                    val currentVipMember = vipMember
                    viewManager.onSetVipSuccess(
                        it,
                        FansGroupVipMember(
                            currentVipMember?.name ?: placeHolder?.name ?: "",
                            member.level,
                            member.uid,
                            searchMember.auchorBean,
                        ),
                        memberType,
                    )
                },
            )
        }
    }

    override fun confirmUnsetVip() {
        // With no VIP set, nothing is sent. The captured value keeps the name for the placeholder
        // even if vipMember changes before the reply arrives.
        val current = vipMember ?: return
        unsetVipUseCase.invoke(UnsetVipParams(anchorId, memberType)) { result ->
            result.fold(
                { viewManager.onUnsetVipFailed(it) },
                {
                    viewManager.onUnsetVipSuccess(it, NoMemberPlaceHolder(current.name), memberType)
                },
            )
        }
    }
}
