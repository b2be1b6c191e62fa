package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.home.channels.hot.HotFeedParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.live.guesslike.LiveGuessLikeNetUtils
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams

/**
 * How the list a room was opened from pages in more rooms; the list leaves it under its tag.
 */
abstract class WatchesListLoadMoreParams(val refresh: Boolean)

/**
 * A channel's list: more pages of the channel's lives.
 */
class WatchesChannelParams(val params: GetStaggeredLivesUseCaseParams, refresh: Boolean) : WatchesListLoadMoreParams(refresh)

/**
 * Pages of a channel's lives, from the offset the list had reached; lives that have ended are
 * left out.
 */
class WatchesChannelLoadMore(private var params: GetStaggeredLivesUseCaseParams) : WatchesListLoadMore {
    private var more = true

    override fun hasMore(): Boolean = more

    override fun loadMore(callback: (Either<Failure, List<LiveFeed>>) -> Unit) {
        GetStaggeredLivesUseCase().execute(params) { result ->
            when (result) {
                is Either.Left -> callback(result)
                is Either.Right -> {
                    val page = result.b.feedListWrapper
                    more = page.more
                    params = params.copy(staggeredLivesParams = params.staggeredLivesParams.copy(offset = page.offset))
                    callback(Either.Right(page.feeds.mapNotNull { it.second as? LiveFeed }.filter { it.living }))
                }
            }
        }
    }
}

/**
 * The guess-like list of a room: more pages of it, from where the list had reached (the cursor).
 */
class GuessLikeParams(val params: HotFeedParams, refresh: Boolean, val liveId: String?) : WatchesListLoadMoreParams(refresh)

/**
 * The hot channel's list; no loader pages it in the room in this version.
 */
class WatchesHotParams(val params: HotFeedParams, refresh: Boolean) : WatchesListLoadMoreParams(refresh)

class GuessLikeLoadMore(private var params: GuessLikeParams) : WatchesListLoadMore {
    private var more = true

    override fun hasMore(): Boolean = more

    override fun loadMore(callback: (Either<Failure, List<LiveFeed>>) -> Unit) {
        val p = params.params
        LiveGuessLikeNetUtils.loadData(params.liveId, p.cursor ?: "0", p.num) { feeds, success, more, offset ->
            if (!success) {
                callback(Either.Left(Failure.ServerError()))
                return@loadData
            }
            this.more = more
            params = GuessLikeParams(p.copy(cursor = offset.toString()), params.refresh, params.liveId)
            callback(Either.Right(feeds))
        }
    }
}

object WatchesListLoadMoreManager {
    private val paramsByTag = HashMap<String, WatchesListLoadMoreParams>()

    @JvmStatic
    fun putParams(tag: String?, params: WatchesListLoadMoreParams) {
        if (tag != null) {
            paramsByTag[tag] = params
        }
    }

    fun getParams(tag: String?): WatchesListLoadMoreParams? = paramsByTag[tag]

    fun removeParams(tag: String?) {
        paramsByTag.remove(tag)
    }

    /**
     * No loader for a list that left nothing to page with.
     */
    fun createLoadMore(params: WatchesListLoadMoreParams?): WatchesListLoadMore? = when (params) {
        is WatchesChannelParams -> WatchesChannelLoadMore(params.params)
        is GuessLikeParams -> GuessLikeLoadMore(params)
        else -> null
    }
}
