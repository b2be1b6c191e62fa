/*
 * Each page of the more-lives dialog is one holder whose item view is the list wrapper itself;
 * binding gives it a two-column grid, a loader made by the subclass and an automatic first
 * refresh. The inner adapter reports taps back to this holder, which looks up the tapped live by
 * position in the adapter's data and hands it to the subclass, which forwards it to the dialog's
 * listener along with the page's list. The channel subclass keeps its bound item so a tap can name
 * the channel, and it takes the room's paged-in lives through update. The guess-like subclass
 * keeps its loader so a tap can report the loader's offset. createLoader runs only inside bind, so
 * a page must be bound before any tap on it.
 */
package com.bralefen.live.guesslike;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.DispatchChannelInfo;
import com.bralefen.main.feed.RecyclerListViewWrapper;

import java.util.List;

/**
 * A page of the more-lives dialog: a two-column grid of lives that loads page by page, the room
 * being watched marked.
 */
public abstract class LiveMoreViewHolder extends RecyclerView.ViewHolder
        implements LiveGuessLikeAdapter.Listener, LiveGuessLikeAdapter.ViewAppearListener {
    protected final LiveGuessLikeRecyclerViewWrapper<List<LiveFeed>, List<LiveFeed>> wrapper;
    protected final LiveGuessLikeAdapter adapter;
    protected final LiveMoreAdapter.Listener listener;

    @SuppressWarnings("unchecked")
    LiveMoreViewHolder(ViewGroup parent, LiveMoreAdapter.Listener listener) {
        // The wrapper is built with no attributes and becomes the holder's view; the cast below
        // recovers its generic type, which is why it is unchecked.
        super(new LiveGuessLikeRecyclerViewWrapper<List<LiveFeed>, List<LiveFeed>>(parent.getContext(), null));
        // Matching the parent in both directions makes each page fill the dialog.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper = (LiveGuessLikeRecyclerViewWrapper<List<LiveFeed>, List<LiveFeed>>) itemView;
        this.listener = listener;
        // This holder is passed twice: it receives the item taps and the attach and detach events,
        // and it ignores the latter.
        adapter = new LiveGuessLikeAdapter(wrapper, parent.getContext(), this, this);
    }

    /** Shows the page's lives from the first page on. */
    void bind(LiveMoreItem item) {
        // The grid marks the live whose id matches the room being watched.
        adapter.setCurrentRelateId(item.liveId);
        // Every bind makes a new layout manager and a new loader, so a rebound page starts again
        // from its first page.
        wrapper.setup(new GridLayoutManager(itemView.getContext(), 2), adapter, createLoader(item), null);
        wrapper.autoRefresh();
    }

    abstract RecyclerListViewWrapper.RefreshListener<List<LiveFeed>, List<LiveFeed>> createLoader(LiveMoreItem item);

    @Override
    public void onItemViewClick(View v, int position) {
        // The position indexes the adapter's current data, the same list that the subclasses pass
        // on to the listener.
        onItemClick(v, position, adapter.getData().get(position));
    }

    @Override
    public void onViewAttached(int position) {
    }

    @Override
    public void onViewDetached(int position) {
    }

    /** The channel the room was opened from; the room itself pages in its further lives when it can. */
    public static class LiveChannelViewHolder extends LiveMoreViewHolder {
        private final LiveChannelDataLoader.ChannelLoadHelper helper;
        private LiveMoreItem.LiveChannel item;

        LiveChannelViewHolder(ViewGroup parent, LiveMoreAdapter.Listener listener, LiveChannelDataLoader.ChannelLoadHelper helper) {
            super(parent, listener);
            this.helper = helper;
        }

        @Override
        @SuppressWarnings("unchecked")
        RecyclerListViewWrapper.RefreshListener<List<LiveFeed>, List<LiveFeed>> createLoader(LiveMoreItem item) {
            // This cast holds because LiveMoreAdapter creates this holder only for view type 0,
            // which it assigns to LiveChannel items.
            this.item = (LiveMoreItem.LiveChannel) item;
            LiveChannelDataLoader loader = new LiveChannelDataLoader(helper);
            loader.setChannelInfo(this.item.channelInfo);
            return (RecyclerListViewWrapper.RefreshListener) loader;
        }

        @Override
        public void onItemClick(View v, int position, LiveFeed feed) {
            DispatchChannelInfo info = item.channelInfo;
            // The channel's name is given as both the name and the tag, and the more flag is the
            // wrapper's state at the time of the tap.
            listener.onChannelFeedClick(v, new ChannelFeedClickInfo(adapter.getData(), position, item.liveId, info.getName(),
                    info.getName(), feed.relateid, wrapper.hasMore, info.getTitle()));
        }

        /** All the channel's lives the room has, the last page's result and whether more follow. */
        void update(List<LiveFeed> feeds, boolean success, boolean more) {
            // The room's list is handed to the wrapper as the result of a refresh, as though this
            // page had loaded it itself.
            wrapper.refreshComplete(feeds, success, more);
        }

        /** A tap in the channel's list: the lives, the tapped one and the room the list is shown in. */
        public static class ChannelFeedClickInfo {
            private final List<LiveFeed> feeds;
            private final int position;
            private final String fromLiveId;
            private final String name;
            private final String tag;
            private final String relateId;
            private final boolean more;
            private final String title;

            public ChannelFeedClickInfo(List<LiveFeed> feeds, int position, String fromLiveId, String name, String tag,
                                        String relateId, boolean more, String title) {
                this.feeds = feeds;
                this.position = position;
                this.fromLiveId = fromLiveId;
                this.name = name;
                this.tag = tag;
                this.relateId = relateId;
                this.more = more;
                this.title = title;
            }

            public List<LiveFeed> getFeeds() {
                return feeds;
            }

            public int getPosition() {
                return position;
            }

            public String getFromLiveId() {
                return fromLiveId;
            }

            public String getName() {
                return name;
            }

            public String getTag() {
                return tag;
            }

            public String getRelateId() {
                return relateId;
            }

            public boolean hasMore() {
                return more;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    /** The lives the server guesses the user likes, 40 a page. */
    public static class LiveGuessLikeViewHolder extends LiveMoreViewHolder {
        private LiveGuessLikeDataLoader loader;

        LiveGuessLikeViewHolder(ViewGroup parent, LiveMoreAdapter.Listener listener) {
            super(parent, listener);
        }

        @Override
        RecyclerListViewWrapper.RefreshListener<List<LiveFeed>, List<LiveFeed>> createLoader(LiveMoreItem item) {
            // The title that the server gives the list goes straight to the dialog's listener.
            loader = new LiveGuessLikeDataLoader(item.liveId, listener::onGuessLikeTitle);
            return loader;
        }

        @Override
        public void onItemClick(View v, int position, LiveFeed feed) {
            // The offset is read from the loader at tap time and passed as a string; it stands for
            // where the list's paging has reached.
            listener.onGuessLikeFeedClick(v, position, feed, String.valueOf(loader.offset), adapter.getData());
        }
    }
}
