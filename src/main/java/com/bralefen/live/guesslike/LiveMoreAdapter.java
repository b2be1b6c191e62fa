package com.bralefen.live.guesslike;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.LiveFeed;

import java.util.List;

/**
 * The pages of the more-lives dialog: the channel's lives when the room came from a channel, then
 * the guess-like lives.
 */
public class LiveMoreAdapter extends RecyclerView.Adapter<LiveMoreViewHolder> {

    public interface Listener {
        /** A live of the channel's list was tapped. */
        void onChannelFeedClick(View view, LiveMoreViewHolder.LiveChannelViewHolder.ChannelFeedClickInfo info);

        /** The guess-like list got its title from the server. */
        void onGuessLikeTitle(String title);

        /** A live of the guess-like list was tapped; liveTag is where the list's paging stands. */
        void onGuessLikeFeedClick(View view, int position, LiveFeed feed, String liveTag, List<? extends LiveFeed> list);
    }

    private final List<LiveMoreItem> items;
    private final Listener listener;
    private final LiveChannelDataLoader.ChannelLoadHelper helper;
    private LiveMoreViewHolder.LiveChannelViewHolder channelHolder;

    public LiveMoreAdapter(List<LiveMoreItem> items, Listener listener, LiveChannelDataLoader.ChannelLoadHelper helper) {
        this.items = items;
        this.listener = listener;
        this.helper = helper;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof LiveMoreItem.LiveChannel ? 0 : 1;
    }

    @NonNull
    @Override
    public LiveMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new LiveMoreViewHolder.LiveChannelViewHolder(parent, listener, helper);
        }
        return new LiveMoreViewHolder.LiveGuessLikeViewHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveMoreViewHolder holder, int position) {
        if (holder instanceof LiveMoreViewHolder.LiveChannelViewHolder) {
            channelHolder = (LiveMoreViewHolder.LiveChannelViewHolder) holder;
        }
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The room paged in more of the channel's lives: the channel's page shows all it has. */
    public void updateChannelFeeds(List<LiveFeed> feeds, boolean success, boolean more) {
        if (channelHolder != null) {
            channelHolder.update(feeds, success, more);
        }
    }
}
