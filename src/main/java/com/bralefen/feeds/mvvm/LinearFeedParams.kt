package com.bralefen.feeds.mvvm

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.VoteResult
import com.bralefen.feeds.LinearFeedListener
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

/** The page a linear feed's taps are counted for: its tag, where it came from, its position and source. */
class FeedStatisticInfo(val pageTag: String, val sourceName: String, val feedPosition: Int, val statisticSource: String)

/** A follow made from a row: the author and whether they are now followed. */
class LinearFollowResult(val uid: String, val followed: Boolean)

/** A row's header (author, follow button): the page and what a follow tells it. */
class HeaderParams(val pageTag: String, val sourceName: String, val followResultListener: (Either<Failure, LinearFollowResult>) -> Unit)

/** A row's footer (more, delete): the list, the statistics and what a delete tells the page. */
class FooterParams(
    val fragmentManager: FragmentManager,
    val recyclerView: RecyclerView,
    val statisticInfo: FeedStatisticInfo,
    val startDeleteCallback: () -> Unit,
    val deleteSuccessCallback: (Any?) -> Unit,
    val deleteFailureCallback: (Int, String?) -> Unit
)

/** The cover of each kind of row: what a tap on it needs. */
class LiveCoverParams(val statisticInfo: FeedStatisticInfo, val liveFeedsProvider: () -> List<LiveFeed>)

class ReplayCoverParams(val statisticInfo: FeedStatisticInfo)

class VideoCoverParams(
    val pageTag: String,
    val feedType: Int,
    val sourceName: String,
    val videoFeedsProvider: () -> List<BaseFeed>,
    val offsetProvider: () -> String?,
    val hasMoreProvider: () -> Boolean
)

class ImageCoverParams

class WebCoverParams

class DeleteCoverParams

class ReplayCollectionParams

class VoteCoverParams(val onVoteClick: (Either<Failure, VoteResult>) -> Unit)

class TextCoverParams

/** Makes the listener of a kind of row; a kind whose creator is not set takes no taps. */
open class LinearListenerFactory<P> {
    var creator: ((P) -> LinearFeedListener)? = null
}

object LinearLiveListenerFactory : LinearListenerFactory<LinearFeedImplParams<LiveCoverParams>>()
object LinearReplayListenerFactory : LinearListenerFactory<LinearFeedImplParams<ReplayCoverParams>>()
object LinearVideoListenerFactory : LinearListenerFactory<LinearFeedImplParams<VideoCoverParams>>()
object LinearImageListenerFactory : LinearListenerFactory<LinearFeedImplParams<ImageCoverParams>>()
object LinearWebListenerFactory : LinearListenerFactory<LinearFeedImplParams<WebCoverParams>>()
object LinearDeleteListenerFactory : LinearListenerFactory<LinearFeedImplParams<DeleteCoverParams>>()
object LinearReplayCollectionFactory : LinearListenerFactory<ReplayCollectionParams>()
object LinearVoteFactory : LinearListenerFactory<LinearFeedImplParams<VoteCoverParams>>()
object LinearTextFactory : LinearListenerFactory<LinearFeedImplParams<TextCoverParams>>()
