/*
 * Maps feeds to view types for a linear feed list, creates the matching item views, and binds
 * feeds into them. getItemViewType picks a type from the feed's type field and content.
 * createViewHolder builds the view for that type, falling back to an inflated layout for types it
 * has no case for. bindFeed and bindFeedWithState then cast the holder's view by feed type, so
 * both must keep the same choices as getItemViewType, especially the first recommended user's prid
 * test for type 15.
 */
package com.bralefen.main.feed.linear;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.ActionFeed;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.RecommendUser;
import com.bralefen.bean.TagsBannerFeed;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.bean.feed.ReplayCollectionInfo;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.RecommendProomView;
import com.bralefen.feeds.FocusFeedUpdateInterface;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.feeds.LinearFeedState;
import com.bralefen.feeds.LinearShowConfig;
import com.bralefen.feeds.image.LinearImageView;
import com.bralefen.feeds.live.LinearLiveView;
import com.bralefen.feeds.origindelete.LinearOriginDeleteView;
import com.bralefen.feeds.replay.LinearReplayView;
import com.bralefen.feeds.replaycollection.LinearReplayCollectionView;
import com.bralefen.feeds.text.LinearTextView;
import com.bralefen.feeds.video.LinearVideoView;
import com.bralefen.feeds.vote.LinearVoteView;
import com.bralefen.feeds.web.LinearWebDynamicView;
import com.bralefen.lite.R;
import com.bralefen.main.explore.activity.TagsBannerView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.stagged.grid.ActionFeedView;

public class AdapterUtils {

    // Maps a feed's type to the view type used by the linear adapter; 7 is the fallback
    public static int getItemViewType(BaseFeed feed) {
        // A null feed, any unlisted type, and a type 19 banner that fails its check all end up at
        // 7, which createViewHolder handles with the inflated default layout.
        if (feed == null) {
            return 7;
        }
        switch (feed.type) {
            case -3: {
                return -2;
            }
            case -2: {
                return -1;
            }
            case 1: {
                return 0;
            }
            case 2: {
                // A preparing replay gets type 6, which createViewHolder builds with the same view
                // as a forward whose original was deleted.
                if (((ReplayFeed) feed).isReplayPreparing()) {
                    return 6;
                }
                return 1;
            }
            case 3: {
                return 2;
            }
            case 4: {
                return 3;
            }
            case 5: {
                ForwardFeed fd = (ForwardFeed) feed;
                if (fd.isOriginDeleted()) {
                    return 5;
                } else {
                    // A forward takes the view type of its original feed, so a forward of a type 3
                    // feed gets 2. A null origin returns 7 through the null check.
                    return getItemViewType(fd.origin);
                }
            }
            case 6: {
                return 8;
            }
            case 7: {
                return 9;
            }
            case 8: {
                return 10;
            }
            case 12: {
                return 11;
            }
            case 15: {
                if (feed instanceof RecommendFollowFeed) {
                    RecommendFollowFeed followFeed = (RecommendFollowFeed) feed;
                    // Only the first recommended user decides. A non-empty prid there selects 14,
                    // otherwise 12, and bindFeed and bindFeedWithState repeat this test so their
                    // casts match the view built for each type.
                    if (followFeed.getRecommends() != null && followFeed.getRecommends().size() > 0) {
                        RecommendUser user = followFeed.getRecommends().get(0);
                        if (user != null && !TextUtils.isEmpty(user.getPrid())) {
                            return 14;
                        }
                    }
                }
                return 12;
            }
            case 16: {
                return 13;
            }
            case 17: {
                return 15;
            }
            case 20: {
                return 16;
            }
            case 19: {
                if (((TagsBannerFeed) feed).isValidTagsBannerFeed(8)) {
                    return 19;
                }
                // Breaks to the final return 7 when the banner check with 8 fails.
                break;
            }
            default: {
                return 7;
            }
        }
        return 7;
    }

    /**
     * Same dispatch as bindFeed but with a caller-supplied position instead of the holder's
     * adapter position. Unlike bindFeed, it has no branch for type 12.
     */
    public static void bindFeedWithState(BaseFeed feed, FeedViewHolder holder, int position, LinearFeedState state, LinearShowConfig config) {
        View itemView = holder.itemView;
        // Any view implementing the update interface is updated first, whatever the feed type, and
        // the feed is cast to BaseFocusFeed.
        if (itemView instanceof FocusFeedUpdateInterface) {
            FocusFeedUpdateInterface updterView = (FocusFeedUpdateInterface) itemView;
            updterView.updateFeed((BaseFocusFeed) feed, state, config, position);
        } else if (feed.type == 8 && itemView instanceof LinearReplayCollectionView) {
            ((LinearReplayCollectionView) itemView).setCollection((ReplayCollectionInfo) feed);
        } else if (feed.type == 15) {
            // Repeats the prid test of getItemViewType, so a feed given type 14 is bound into the
            // RecommendProomView built for it and any other into RecommendFollowView.
            boolean isProom = false;
            if (feed instanceof RecommendFollowFeed) {
                RecommendFollowFeed follow = (RecommendFollowFeed) feed;
                if (follow != null && follow.getRecommends() != null && follow.getRecommends().size() > 0) {
                    RecommendUser user = follow.getRecommends().get(0);
                    if (user != null && !TextUtils.isEmpty(user.getPrid())) {
                        isProom = true;
                    }
                }
            }
            if (isProom) {
                ((RecommendProomView) itemView).setFeed((RecommendFollowFeed) feed, position);
            } else {
                ((RecommendFollowView) itemView).setFeed((RecommendFollowFeed) feed, position);
            }
        } else if (feed.type == 19 && itemView instanceof TagsBannerView) {
            ((TagsBannerView) itemView).setTagsBannerFeed((TagsBannerFeed) feed);
        }
    }

    public static void bindFeed(BaseFeed feed, FeedViewHolder holder, LinearFeedState state, LinearShowConfig config) {
        View itemView = holder.itemView;
        // The adapter position is read at bind time; RecyclerView returns NO_POSITION (-1) when
        // the holder is not currently in the adapter.
        int absPosition = holder.getAdapterPosition();
        if (itemView instanceof FocusFeedUpdateInterface) {
            FocusFeedUpdateInterface updterView = (FocusFeedUpdateInterface) itemView;
            updterView.updateFeed((BaseFocusFeed) feed, state, config, absPosition);
        } else if (feed.type == 8 && itemView instanceof LinearReplayCollectionView) {
            ((LinearReplayCollectionView) itemView).setCollection((ReplayCollectionInfo) feed);
        } else if (feed.type == 12) {
            ((ActionFeedView) itemView).setActionFeed((ActionFeed) feed);
        } else if (feed.type == 15) {
            // Must give the same answer as the prid test in getItemViewType, since the cast below
            // relies on the view created for that view type.
            boolean isProom = false;
            if (feed instanceof RecommendFollowFeed) {
                RecommendFollowFeed follow = (RecommendFollowFeed) feed;
                if (follow != null && follow.getRecommends() != null && follow.getRecommends().size() > 0) {
                    RecommendUser user = follow.getRecommends().get(0);
                    if (user != null && !TextUtils.isEmpty(user.getPrid())) {
                        isProom = true;
                    }
                }
            }
            if (isProom) {
                ((RecommendProomView) itemView).setFeed((RecommendFollowFeed) feed, holder.getAdapterPosition());
            } else {
                ((RecommendFollowView) itemView).setFeed((RecommendFollowFeed) feed, holder.getAdapterPosition());
            }
        } else if (feed.type == 19 && itemView instanceof TagsBannerView) {
            ((TagsBannerView) itemView).setTagsBannerFeed((TagsBannerFeed) feed);
        }
    }

    /**
     * View types with no case here, such as 7, 8, 9, 19, -1 and -2, get the default layout,
     * inflated against parent without attaching it.
     */
    public static FeedViewHolder createViewHolder(Context context, ViewGroup parent, int viewType, LinearFeedListener listener) {
        View view = null;
        switch (viewType) {
            case 0: {
                LinearLiveView liveView = new LinearLiveView(context);
                liveView.setListener(listener);
                view = liveView;
                break;
            }
            case 1: {
                LinearReplayView replayView = new LinearReplayView(context);
                replayView.setListener(listener);
                view = replayView;
                break;
            }
            case 2: {
                LinearImageView imageView = new LinearImageView(context);
                imageView.setListener(listener);
                view = imageView;
                break;
            }
            case 3: {
                LinearVideoView videoView = new LinearVideoView(context);
                videoView.setListener(listener);
                view = videoView;
                break;
            }
            case 5:
            // Both a forward with a deleted original (5) and a preparing replay (6) use this view.
            case 6: {
                LinearOriginDeleteView originDeleteView = new LinearOriginDeleteView(context);
                originDeleteView.setListener(listener);
                view = originDeleteView;
                break;
            }
            case 11: {
                // This view gets no listener, unlike the other feed views.
                ActionFeedView actionFeedView = new ActionFeedView(context);
                view = actionFeedView;
                break;
            }
            case 12: {
                RecommendFollowView followView = new RecommendFollowView(context);
                // The recommendation views get the listener only if it also implements
                // RecommendFollowView.Listener; otherwise they are left without one.
                if (listener instanceof RecommendFollowView.Listener) {
                    followView.setListener((RecommendFollowView.Listener) listener);
                }
                view = followView;
                break;
            }
            case 14: {
                RecommendProomView followView = new RecommendProomView(context);
                if (listener instanceof RecommendFollowView.Listener) {
                    followView.setListener((RecommendFollowView.Listener) listener);
                }
                view = followView;
                break;
            }
            case 10: {
                LinearReplayCollectionView collectionView = new LinearReplayCollectionView(context);
                collectionView.setListener(listener);
                view = collectionView;
                break;
            }
            case 13: {
                LinearVoteView voteView = new LinearVoteView(context);
                voteView.setListener(listener);
                view = voteView;
                break;
            }
            case 15: {
                LinearTextView textView = new LinearTextView(context);
                textView.setListener(listener);
                view = textView;
                break;
            }
            case 16: {
                LinearWebDynamicView webView = new LinearWebDynamicView(context);
                webView.setListener(listener);
                view = webView;
                break;
            }
            default: {
                view = LayoutInflater.from(context).inflate(R.layout.r0, parent, false);
            }
        }
        return new FeedViewHolder(view);
    }
}
