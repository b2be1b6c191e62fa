/*
 * Fetches a page of a channel's lives through the live service and turns it into feed rows. Each
 * entry of data.feeds becomes a DispatchChannelFeed when its type matches, and a Gson-parsed
 * LiveFeed otherwise. Entries whose relateid matches a grid cell already shown are dropped, and
 * each remaining entry is paired with the row item that displays it. The result carries the page
 * cursor, the more flag and the caller's feeds setting, or a new one.
 */
package com.bralefen.staggeredfeed

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.network.service.live.GetLiveServiceImpl
import com.bralefen.topic.model.category.FeedsSetting
import com.google.gson.Gson
import org.json.JSONObject

/**
 * A page of a channel; the items already shown go along so that the page leaves them out.
 */
data class GetStaggeredLivesUseCaseParams(
        val staggeredLivesParams: GetLiveParams,
        val cids: List<StaggeredFeedItem> = emptyList(),
        val feedsSetting: FeedsSetting? = null)

/** A page: each row with the feed it shows, the cursor of the next page and whether there is one. */
class FeedListWrapper(val feeds: List<Pair<StaggeredFeedItem, BaseFeed?>>, val offset: String?, val more: Boolean)


/**
 * Missing fields become empty strings, so cell binding never receives null text; useBottomTitle
 * keeps its default of false.
 */
fun toBaseFeedItem(feed: LiveFeed) = BaseFeedItem(
        feed.relateid ?: "",
        feed.author?.uid ?: "",
        feed.author?.nickname ?: "",
        feed.author?.avatar ?: "",
        feed.title ?: "",
        feed.image ?: "",
        feed.location ?: "",
        feed.watches,
        feed.living)

/** A channel group of a page: its name and title, and its lives. */
fun toDispatchChannelFeed(json: JSONObject, gson: Gson) = DispatchChannelFeed().apply {
    relateid = json.optString("relateid")
    type = DispatchChannelFeed.TYPE
    name = json.optString("name")
    /**
     * isNull is true for a missing key and for a JSON null, and both leave title as Kotlin null,
     * so the name fallback in toViewHolderModel applies.
     */
    title = if (json.isNull("title")) null else json.optString("title")
    val lives = json.optJSONArray("topicFeeds")
    (0 until (lives?.length() ?: 0)).forEach { topicFeeds.add(gson.fromJson(lives!!.getJSONObject(it).toString(), LiveFeed::class.java)) }
}

/**
 * Asks the server for a page of a channel's lives.
 */
/**
 * Asks the server for a page of a channel's lives, through the live service.
 */
class GetStaggeredLivesUseCase(private val service: GetLiveServiceImpl = GetLiveServiceImpl()) : UseCase<GetStaggeredLivesUseCase.GetStaggeredLivesUseCaseResult, GetStaggeredLivesUseCaseParams>() {

    class GetStaggeredLivesUseCaseResult(val feedListWrapper: FeedListWrapper, val feedsSetting: FeedsSetting?) {
        /**
         * Another name for feedListWrapper; both return the same object.
         */
        val staggeredLives get() = feedListWrapper
    }

    override fun execute(params: GetStaggeredLivesUseCaseParams, onResult: (Either<Failure, GetStaggeredLivesUseCaseResult>) -> Unit) {
        service.getLives(params.staggeredLivesParams, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                val data = json.optJSONObject("data")
                // A reply without a data object is a parse failure, not an empty page.
                if (data == null) {
                    onResult(Either.Left(Failure.JsonParseError("no data key")))
                    return
                }
                // Only BaseFeedItem rows have relatedId, so cards, activity, title and channel
                // rows never cause a drop. Example: shown is {"a"} and the server returns a and b,
                // so only b is kept.
                val shown = params.cids.filterIsInstance<BaseFeedItem>().map { it.relatedId }.toSet()
                val array = data.optJSONArray("feeds")
                val gson = Gson()
                // A missing type reads as 0 through optInt, so such an entry is parsed as a
                // LiveFeed.
                val feeds = (0 until (array?.length() ?: 0))
                        .map { array!!.getJSONObject(it) }
                        .map { if (it.optInt("type") == DispatchChannelFeed.TYPE) toDispatchChannelFeed(it, gson) else gson.fromJson(it.toString(), LiveFeed::class.java) }
                        .filter { it.relateid !in shown }
                        .map {
                            // The explicit Pair type arguments give both branches the same element
                            // type, StaggeredFeedItem to BaseFeed?.
                            if (it is DispatchChannelFeed) Pair<StaggeredFeedItem, BaseFeed?>(StaggeredDispatchChannelFeed(it), it)
                            else Pair<StaggeredFeedItem, BaseFeed?>(toBaseFeedItem(it as LiveFeed), it)
                        }
                // A missing offset comes back as an empty string and a missing more as false.
                onResult(Either.Right(GetStaggeredLivesUseCaseResult(
                        FeedListWrapper(feeds, data.optString("offset"), data.optBoolean("more")),
                        params.feedsSetting ?: FeedsSetting())))
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                // A null or empty server message becomes ServerError; any other message is passed
                // on in MsgFailure.
                onResult(Either.Left(if (msg.isNullOrEmpty()) Failure.ServerError() else Failure.MsgFailure(msg)))
            }
        })
    }
}
