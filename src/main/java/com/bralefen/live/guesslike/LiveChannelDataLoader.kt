/*
 * Loads pages of live feeds for one channel and answers a list wrapper's head and footer refresh
 * requests. A head refresh either returns the lives already carried by the channel info or runs
 * the staggered-lives use case with params built from the channel name. A footer refresh either
 * defers to the helper or reuses the stored params. After each successful request, applyResult
 * folds the returned offset and item ids into the stored params and updates hasMore, so the next
 * footer request continues from there. setChannelInfo must be called before headRefresh, because
 * with no channel info a head refresh neither loads nor calls back.
 */
package com.bralefen.live.guesslike

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.DispatchChannelInfo
import com.bralefen.env.AppEnvLite
import com.bralefen.main.feed.RecyclerListViewWrapper.RefreshCallback
import com.bralefen.main.feed.RecyclerListViewWrapper.RefreshListener
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.network.service.live.GetLiveServiceImpl
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase.GetStaggeredLivesUseCaseResult
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.utils.LivingLog

class LiveChannelDataLoader(
    private val helper: ChannelLoadHelper?,
) : RefreshListener<List<LiveFeed>, List<LiveFeed>> {
    /**
     * When a helper is supplied, paging goes to it entirely, and footerRefresh then neither calls
     * the use case nor invokes its callback.
     */
    interface ChannelLoadHelper {
        fun onLoadMore()
    }

    private val useCase = GetStaggeredLivesUseCase(GetLiveServiceImpl())

    private var channelInfo: DispatchChannelInfo? = null

    private var params: GetStaggeredLivesUseCaseParams? = null

    override fun footerRefresh(callback: RefreshCallback<List<LiveFeed>, List<LiveFeed>>?) {
        if (helper != null) {
            helper.onLoadMore()
        } else {
            // With no stored params, because no head refresh has succeeded and setParams was not
            // called, a footer refresh returns without calling back.
            params?.let {
                useCase.execute(it) {
                    it.fold({
                        callback?.footerRefreshDone(null, false, false)
                    }, {
                        applyResult(it)
                        // applyResult runs first so the next page's params are ready. Only feed
                        // pairs whose second element is a LiveFeed reach the callback, while
                        // applyResult keeps every pair's first element.
                        callback?.footerRefreshDone(
                            it.staggeredLives.feeds.mapNotNullTo(mutableListOf()) { it.second as? LiveFeed }
                                .toList(),
                            true, it.staggeredLives.more
                        )
                    })
                }
            }
        }
    }

    override fun headRefresh(callback: RefreshCallback<List<LiveFeed>, List<LiveFeed>>?, auto: Boolean) {
        LivingLog.log("LiveChannelDataLoader", "isAuto:" + auto)
        if (auto) {
            sendRefreshBanpinEvent(AppEnvLite.getContext())
        }

        channelInfo?.let { channel ->
            val validateLives = channel.validateLives
            if (validateLives != null) {
                // Lives already delivered with the channel are shown without a request.
                this.params = buildParams()
                callback?.headRefreshDone(validateLives, true, channel.more)
            } else {

                val params = buildParams()
                useCase.execute(params) {
                    it.fold({
                        callback?.headRefreshDone(null, false, false)
                    }, {
                        // Params are stored before applyResult because applyResult only rewrites
                        // existing params and would otherwise leave them null after a first load.
                        setParams(params)
                        applyResult(it)
                        callback?.headRefreshDone(
                            it.staggeredLives.feeds.mapNotNullTo(mutableListOf()) { it.second as? LiveFeed }
                                .toList(),
                            true, it.staggeredLives.more
                        )
                    })
                }
            }
        }

    }

    val keyword = ""

    fun setParams(params: GetStaggeredLivesUseCaseParams?) {
        this.params = params
    }

    fun setChannelInfo(channelInfo: DispatchChannelInfo?) {
        this.channelInfo = channelInfo
    }

    private var hasMore = true

    fun isHasMore(): Boolean {
        return hasMore
    }

    private fun buildParams(): GetStaggeredLivesUseCaseParams {
        // The second argument is the slot that applyResult later fills with the offset returned by
        // the use case.
        val getLiveParams = GetLiveParams(channelInfo?.name ?: "", "")
        return GetStaggeredLivesUseCaseParams(
            getLiveParams
        )
    }

    // Stores the next offset and the items loaded so far for the following page request.
    private fun applyResult(result: GetStaggeredLivesUseCaseResult) {
        params?.let { old ->
            hasMore = result.staggeredLives.more
            val oldParams = old.staggeredLivesParams
            val oldList = old.cids ?: listOf()
            val newParams = GetLiveParams(
                oldParams.name, result.staggeredLives.offset ?: "", oldParams.position,
                oldParams.refresh, oldParams.name_source
            )
            val list = result.staggeredLives.feeds.map { it.first }
            // Ids accumulate across pages: two stored ids plus three new ones give five in cids
            // for the next request.
            val newList = oldList + list
            val newSeed = newParams
            val new = old.copy(
                staggeredLivesParams = newSeed,
                cids = newList
            )
            this@LiveChannelDataLoader.params = new

        }
    }
}
