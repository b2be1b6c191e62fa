/*
 * Wraps the follow feed's RecyclerListViewWrapper with its own handling of first pages. setup
 * keeps the adapter and loader it is given but hands the base class the relay listener instead.
 * Each first-page result therefore goes through relay's callback. A failure shows the tip line and
 * reports errno and errmsg. A success goes to the load listener when one is set, or straight to
 * setData otherwise. Load more passes through unchanged. setData fills the adapter and switches
 * between the list and the empty view.
 */
package com.bralefen.main.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.lite.R;
import com.bralefen.main.feed.RecyclerFeedAdapter;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.empty.FeedEmptyView;
import com.bralefen.main.feed.linear.RecommendFollowView;

/**
 * The follow feed's list, loading its first page once set up. A first page goes through the listener (load start, data, error) and
 * comes back with setData; an empty feed shows the empty view with the recommended users, a
 * failed one the tip line, which a tap retries.
 */
public class ExploreFocusListWrapper extends RecyclerListViewWrapper<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> {

    /** A line over the list. */
    public static class TipView extends TextView {
        TipView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        public void show() {
            setVisibility(VISIBLE);
        }

        public void hide() {
            // GONE also frees the line's space in the layout.
            setVisibility(GONE);
        }
    }

    public final TipView tipView;
    private Listener listener;
    private RecyclerFeedAdapter.PublishListener loadListener;
    private FeedEmptyView emptyView;
    private ExploreFocusAdapter adapter;
    private ExploreFocusDataLoader loader;
    private int filterValue;
    private RecommendFollowFeed recommendFollow;

    public ExploreFocusListWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipView = new TipView(context);
        // The tip line is added as a full-width child of the wrapper; taps go to whichever
        // listener is set at the time of the tap.
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tipView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onErrorViewRefreshClick(v);
            }
        });
    }

    /** The listener of the tip line, and of the loads when it is a PublishListener too. */
    public void setListener(Listener listener) {
        this.listener = listener;
        // A listener that is not a PublishListener still gets tip taps, but it gets no load
        // events, and first pages then go straight to setData.
        this.loadListener = listener instanceof RecyclerFeedAdapter.PublishListener ? (RecyclerFeedAdapter.PublishListener) listener : null;
    }

    /** The view shown in place of an empty feed; its recommended users tell the listener of taps. */
    public void bindEmptyView(FeedEmptyView emptyView, RecommendFollowView.Listener recommendListener) {
        // The view with id R.id.bg_ inside emptyView must be a RecommendFollowView, or the cast
        // below throws.
        this.emptyView = emptyView;
        ((RecommendFollowView) emptyView.findViewById(R.id.bg_)).setListener(recommendListener);
    }

    public void setFilterValue(int filterValue) {
        // Kept so that setup can hand it to a loader given later; an existing loader gets it now,
        // for its next request.
        this.filterValue = filterValue;
        if (loader != null) {
            loader.setFilterValue(filterValue);
        }
    }

    @Override
    public void setup(RecyclerView.LayoutManager layoutManager, RefreshAdapter<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> adapter,
                      RefreshListener<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> listener, RecyclerView.ItemDecoration decoration) {
        // These casts require the ExploreFocus adapter and loader; any other type throws
        // ClassCastException.
        this.adapter = (ExploreFocusAdapter) adapter;
        this.loader = (ExploreFocusDataLoader) listener;
        loader.setFilterValue(filterValue);
        // relay stands in for the given listener, so the loader is reached only through relay.
        super.setup(layoutManager, adapter, relay, decoration);
        // Posted, so the first load starts only after setup has returned and the current message
        // is done.
        post(this::autoRefresh);
    }

    private final RefreshListener<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> relay = new RefreshListener<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData>() {
        @Override
        public void onRefresh(final RefreshCallback<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> callback, boolean isAutoRefresh) {
            if (loadListener != null) {
                loadListener.onLoadStart();
            }
            loader.onRefresh(new RefreshCallback<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData>() {
                @Override
                public void onHeadRefresh(ExploreFocusDataLoader.ExploreFocusDataWrapper data, boolean success, boolean more) {
                    // The base class's callback is not used for a first page, so the loading state
                    // is stopped and hasMore is set here directly.
                    stopLoading();
                    hasMore = more;
                    if (!success) {
                        // The tip shows only when the adapter has no rows; a failed refresh over
                        // existing rows hides it and keeps those rows.
                        tipView.setVisibility(adapter.getDataItemCount() == 0 ? VISIBLE : GONE);
                        if (loadListener != null) {
                            loadListener.onLoadError(loader.errno, loader.errmsg);
                        }
                    } else if (loadListener != null) {
                        // With a load listener the page goes to it, and setData is not called
                        // here.
                        loadListener.onDataLoaded(data);
                    } else {
                        setData(data);
                    }
                }

                @Override
                public void onFooterRefresh(FocusData data, boolean success, boolean more) {
                    callback.onFooterRefresh(data, success, more);
                }
            }, isAutoRefresh);
        }

        @Override
        public void onLoadMore(RefreshCallback<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> callback) {
            // Load more skips relay's own handling: the loader answers the base class's callback
            // directly.
            loader.onLoadMore(callback);
        }
    };

    /** Shows a first page: the feeds, or the empty view with the users recommended. */
    public void setData(Object data) {
        ExploreFocusDataLoader.ExploreFocusDataWrapper wrapper = (ExploreFocusDataLoader.ExploreFocusDataWrapper) data;
        recommendFollow = null;
        // Every feed is checked, and the last RecommendFollowFeed found wins.
        for (BaseFeed feed : wrapper.getData().feeds) {
            if (feed instanceof RecommendFollowFeed) {
                recommendFollow = (RecommendFollowFeed) feed;
            }
        }
        tipView.hide();
        // hasMore is the value stored by the head refresh that delivered this page.
        adapter.setData(wrapper, hasMore, false);
        setStatus(STATUS_DATA);
        if (adapter.getDataItemCount() > 0) {
            resetEmptyState();
        } else if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
            // Example: a RecommendFollowFeed with 6 users gives a count of 6 here, and a page
            // without one gives 0.
            emptyView.bindEmptyState(1, recommendFollow == null ? 0 : recommendFollow.getRecommends().size(), 0);
            emptyView.bindRecommends(recommendFollow, 1);
            emptyView.startScrolling();
        }
    }

    /** The empty view gives way to the list. */
    public void resetEmptyState() {
        if (emptyView != null) {
            // Stops the scrolling started by setData before the view is hidden.
            emptyView.stopScrolling();
            emptyView.setVisibility(GONE);
        }
    }

    /** The users recommended with the last first page, if it had any. */
    public RecommendFollowFeed getRecommendFollow() {
        return recommendFollow;
    }

    public void removeFeed(BaseFocusFeed feed) {
        adapter.removeFocusFeed(feed);
    }

    public boolean isRefreshing() {
        return swipeToLoadLayout.isRefreshing();
    }

    /** Starts loading the first page again, or stops the refresh spinner. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // true reloads the first page, as retry does, while false only stops the loading
            // state.
            reload();
        } else {
            stopLoading();
        }
    }

    public void retry() {
        reload();
    }

    public View getRootLayout() {
        return this;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
