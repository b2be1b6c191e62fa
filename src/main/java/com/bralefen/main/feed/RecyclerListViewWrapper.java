/*
 * Shows a paged list with pull-to-refresh and swaps in an empty view, an error view or a centered
 * progress bar. setup hands in the layout manager, the adapter and the loader. A pull, autoRefresh
 * or refresh() sets the loading flag and asks the loader for a first page through onRefresh.
 * Binding the adapter's end row calls onLoadingShown, which asks for the next page through
 * onLoadMore with a callback made for that one load. Every result lands in the shared callback,
 * which updates the adapter and picks the view shown. The loading flag and moreCallback decide
 * which loads may start and which results still count.
 */
package com.bralefen.main.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bralefen.views.common.ViewEmpty;
import com.bralefen.views.common.ViewError;

/**
 * A paged list with pull-to-refresh: its loader fills pages through a RefreshListener, which
 * reports each page back through the RefreshCallback. H is the first page's data, F a further
 * page's.
 */
public class RecyclerListViewWrapper<H, F> extends FrameLayout implements AdapterLoadingView.Listener {
    /**
     * The three codes setStatus takes; any other code is treated like STATUS_EMPTY and shows the
     * empty view.
     */
    public static final int STATUS_DATA = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    /**
     * View type of the end row, the largest int so it stays apart from the types
     * getDataItemViewType returns; a data type equal to it would get a loading view from
     * onCreateViewHolder.
     */
    private static final int LOADING_TYPE = Integer.MAX_VALUE;

    /** Loads the first page again (refresh) or the next one (loadMore); each pair hands on to the other. */
    public interface RefreshListener<H, F> {
        /**
         * The defaults form two loops, loadMore → onLoadMore → onFooterRefresh → footerRefresh →
         * loadNextPage → loadMore, and the same for the refresh methods, so an implementation must
         * override at least one method in each loop; the wrapper enters them through onLoadMore
         * and onRefresh.
         */
        default void loadMore(RefreshCallback<H, F> refreshCallback) {
            onLoadMore(refreshCallback);
        }

        /**
         * Flag trace: refresh(cb, true) → onRefresh(cb, false) → headRefresh(cb, false) →
         * onHeaderRefresh(cb, true) → loadFirstPage(cb, true) → refresh(cb, true), so needClean
         * and usePull mean the same and isAutoRefresh is their opposite.
         */
        default void refresh(RefreshCallback<H, F> refreshCallback, boolean needClean) {
            onRefresh(refreshCallback, !needClean);
        }

        default void onLoadMore(RefreshCallback<H, F> callback) {
            onFooterRefresh(callback);
        }

        default void onRefresh(RefreshCallback<H, F> callback, boolean isAutoRefresh) {
            headRefresh(callback, isAutoRefresh);
        }

        default void headRefresh(RefreshCallback<H, F> callback, boolean isAutoRefresh) {
            onHeaderRefresh(callback, !isAutoRefresh);
        }

        default void onFooterRefresh(RefreshCallback<H, F> callback) {
            footerRefresh(callback);
        }

        default void footerRefresh(RefreshCallback<H, F> callback) {
            loadNextPage(callback);
        }

        default void loadNextPage(RefreshCallback<H, F> callback) {
            loadMore(callback);
        }

        default void onHeaderRefresh(RefreshCallback<H, F> callback, boolean usePull) {
            loadFirstPage(callback, usePull);
        }

        default void loadFirstPage(RefreshCallback<H, F> callback, boolean usePull) {
            refresh(callback, usePull);
        }
    }

    /** Told of each page: its data, whether the request succeeded and whether more pages follow. */
    public interface RefreshCallback<H, F> {
        /**
         * A first page's result; the wrapper replaces the list on success and then picks the list,
         * the empty or the error view.
         */
        void onHeadRefresh(H data, boolean success, boolean hasMore);

        /**
         * A further page's result; the wrapper appends it only on success.
         */
        void onFooterRefresh(F data, boolean success, boolean hasMore);

        /**
         * Each default reports the same result under another name: those taking H end in
         * onHeadRefresh, those taking F in onFooterRefresh, so an implementation needs only the
         * two abstract methods.
         */
        default void headRefreshDone(H data, boolean success, boolean hasMore) {
            onHeadRefresh(data, success, hasMore);
        }

        default void footerRefreshDone(F data, boolean success, boolean hasMore) {
            onFooterRefresh(data, success, hasMore);
        }

        default void onHeadRefreshed(H data, boolean success, boolean hasMore) {
            onHeadRefresh(data, success, hasMore);
        }

        default void onFooterRefreshed(F data, boolean success, boolean hasMore) {
            onFooterRefresh(data, success, hasMore);
        }

        default void onRefreshComplete(H data, boolean success, boolean hasMore) {
            onHeadRefresh(data, success, hasMore);
        }

        default void onLoadMoreComplete(F data, boolean success, boolean hasMore) {
            onFooterRefresh(data, success, hasMore);
        }

        default void onRefreshDone(F data, boolean success, boolean hasMore) {
            onFooterRefresh(data, success, hasMore);
        }

        /** A further page's result, for loaders that tell only that. */
        default void onComplete(F data, boolean success, boolean hasMore) {
            onFooterRefresh(data, success, hasMore);
        }
    }

    /** A feed adapter with the loading row at its end while there is more to load or a page failed. */
    public abstract static class RefreshAdapter<H, F> extends RecyclerView.Adapter<FeedViewHolder> {
        /**
         * Told when the loading row is bound, which is what asks for the next page, and handed to
         * the error row for retries.
         */
        private final AdapterLoadingView.Listener loadingListener;
        protected final Context mContext;
        /**
         * Set from each result; together with isError it decides whether the end row shows.
         */
        public boolean canLoadMore;
        public boolean isError;

        public RefreshAdapter(AdapterLoadingView.Listener loadingListener, Context context) {
            this.loadingListener = loadingListener;
            this.mContext = context;
        }

        public abstract int getDataItemCount();

        public abstract int getDataItemViewType(int position);

        public abstract void onBindDataViewHolder(FeedViewHolder holder, int position);

        public abstract FeedViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

        public abstract void replaceItems(H list);

        public abstract void appendItems(F list);

        /**
         * The end row shows only below data: with 0 items and canLoadMore true, getItemCount is 0
         * and no loading or error row appears.
         */
        private boolean hasFooter() {
            return getDataItemCount() > 0 && (canLoadMore || isError);
        }

        @Override
        public int getItemCount() {
            return getDataItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the data is the end row, and there is at most one, since
            // getItemCount adds only one.
            return position >= getDataItemCount() ? LOADING_TYPE : getDataItemViewType(position);
        }

        @NonNull
        @Override
        public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == LOADING_TYPE ? new FeedViewHolder(new AdapterLoadingView(mContext)) : onCreateDataViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull FeedViewHolder holder, int position) {
            if (position < getDataItemCount()) {
                onBindDataViewHolder(holder, position);
                return;
            }
            // In a staggered layout the end row is made to span all columns, so it sits alone
            // across the full width.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
            AdapterLoadingView view = (AdapterLoadingView) holder.itemView;
            // A failed page shows the error row, which hands the retry tap to the listener.
            // Otherwise, binding the loading row asks for the next page, so paging follows
            // scrolling to the end.
            if (isError) {
                view.showError(loadingListener);
            } else {
                view.showLoading();
                loadingListener.onLoadingShown();
            }
        }

        /** Shows a first page (append false) or adds a page to the end. */
        @SuppressWarnings("unchecked")
        public void setData(Object list, boolean hasMore, boolean append) {
            // A page arrived, so isError is cleared. The casts are unchecked, so a wrong type
            // fails only where the subclass uses it.
            canLoadMore = hasMore;
            isError = false;
            if (append) {
                appendItems((F) list);
            } else {
                replaceItems((H) list);
            }
        }

        /**
         * Replaces the items without touching canLoadMore or isError, unlike setData.
         */
        public void replaceData(H list) {
            replaceItems(list);
        }

        /** Drops an item the list shows; adapters that can, do. */
        public void removeItem(Object item) {
        }
    }

    /** Told of taps on a list's empty and error views. */
    public interface Listener {
        void onEmptyViewJumpClick(View v);

        void onErrorViewRefreshClick(View v);
    }

    /** A grid of the list. */
    public class CleverLoadingGridManager extends GridLayoutManager {
        public CleverLoadingGridManager(Context context, int spanCount, RecyclerView recyclerView) {
            super(context, spanCount);
        }
    }

    /** A column layout whose loading row takes the whole width. */
    public static class CleverLoadingStaggeredLayoutManagerStatic extends StaggeredGridLayoutManager {
        public final RecyclerListViewWrapper<?, ?> wrapper;

        public CleverLoadingStaggeredLayoutManagerStatic(RecyclerListViewWrapper<?, ?> wrapper, int spanCount, int orientation) {
            super(spanCount, orientation);
            this.wrapper = wrapper;
        }
    }

    public final RecyclerView recyclerView;
    public final SwipeToLoadLayout swipeToLoadLayout;
    /** The empty and the error view, which a list may restyle. */
    protected final ViewEmpty emptyLayout;
    protected final ViewError errorLayout;
    private final ProgressBar loadingLayout;
    private Listener viewListener;
    /**
     * Mirrors the more flag of the latest result, whether from a first or a further page.
     */
    public boolean hasMore;
    public boolean append;
    private RefreshAdapter<H, F> adapter;
    private RefreshListener<H, F> listener;
    /**
     * True while a first or further page is loading; onLoadingShown starts no further page while
     * it is set.
     */
    private boolean loading;
    /**
     * The callback of the load-more in flight; refresh clears it, so a further page that returns
     * after a refresh is dropped.
     */
    private RefreshCallback<H, F> moreCallback;

    public RecyclerListViewWrapper(Context context) {
        this(context, null);
    }

    /**
     * Views are added as the swipe layout holding the list, then the empty view, the error view
     * and the centered progress bar, each drawn over the earlier ones; the three state views start
     * hidden.
     */
    public RecyclerListViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        swipeToLoadLayout = new SwipeToLoadLayout(context, null);
        emptyLayout = new ViewEmpty(context, null);
        emptyLayout.setEmptyText("暂无内容");
        emptyLayout.setVisibility(View.GONE);
        // Taps on the empty view reach a listener only once setListener was called.
        emptyLayout.setOnClickListener(v -> {
            if (viewListener != null) {
                viewListener.onEmptyViewJumpClick(v);
            }
        });
        errorLayout = new ViewError(context, null);
        errorLayout.setErrorText("加载失败，点击重试");
        errorLayout.setVisibility(View.GONE);
        errorLayout.setOnClickListener(this::onErrorClick);
        // Taps on the whole error view and on its retry view both lead to onErrorClick.
        errorLayout.getRetryView().setOnClickListener(this::onErrorClick);
        loadingLayout = new ProgressBar(context);
        loadingLayout.setVisibility(View.GONE);
        swipeToLoadLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeToLoadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A pull reloads with auto false, which reaches the loader as isAutoRefresh false.
        swipeToLoadLayout.setOnRefreshListener(() -> refresh(false));
    }

    /**
     * Must run before any load: until then adapter and listener are null, so refresh only starts
     * the spinner and onLoadingShown does nothing. The decoration is added rather than replaced,
     * so a second call stacks decorations.
     */
    public void setup(RecyclerView.LayoutManager layoutManager, RefreshAdapter<H, F> adapter, RefreshListener<H, F> listener,
                      RecyclerView.ItemDecoration decoration) {
        this.adapter = adapter;
        this.listener = listener;
        recyclerView.setLayoutManager(layoutManager);
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
    }

    public void setupRecyclerView(RecyclerView.LayoutManager layoutManager, RefreshAdapter<H, F> adapter, RefreshListener<H, F> listener,
                                  RecyclerView.ItemDecoration decoration) {
        setup(layoutManager, adapter, listener, decoration);
    }

    public void setListener(Listener listener) {
        this.viewListener = listener;
    }

    /** Shows the list (STATUS_DATA), the empty line or, when a listener can retry, the error view in its place. */
    public void setStatus(int code) {
        // Every status hides the progress bar first; showLoadingView turns it on afterwards.
        loadingLayout.setVisibility(View.GONE);
        // Example: setStatus(STATUS_ERROR) with no listener set gives error false, so the empty
        // view shows and onShowEmpty runs instead of onShowError.
        boolean error = code == STATUS_ERROR && viewListener != null;
        errorLayout.setVisibility(error ? View.VISIBLE : View.GONE);
        // The empty view shows for every code except STATUS_DATA and a shown error.
        emptyLayout.setVisibility(code == STATUS_DATA || error ? View.GONE : View.VISIBLE);
        if (error) {
            onShowError();
        } else if (code == STATUS_DATA) {
            onShowData();
        } else {
            onShowEmpty();
        }
    }

    /** Hooks for a list that shows more around a state: empty, error, data, loading. */
    protected void onShowEmpty() {
    }

    protected void onShowError() {
    }

    protected void onShowData() {
    }

    public void onShowLoading() {
    }

    public void showLoadingView() {
        // STATUS_DATA hides both state views, leaving the list with the centered progress bar over
        // it.
        setStatus(STATUS_DATA);
        loadingLayout.setVisibility(View.VISIBLE);
        onShowLoading();
    }

    public void showErrorView() {
        setStatus(STATUS_ERROR);
    }

    private void onErrorClick(View v) {
        if (viewListener != null) {
            viewListener.onErrorViewRefreshClick(v);
        }
    }

    public ViewError getErrorLayout() {
        return errorLayout;
    }

    public ProgressBar getLoadingLayout() {
        return loadingLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeToLoadLayout getSwipeToLoadLayout() {
        return swipeToLoadLayout;
    }

    /** Loads the next page now, if there is one and none is loading. */
    public void loadMore() {
        // Goes through onLoadingShown, so it does nothing while a load runs, before setup, or when
        // the adapter's canLoadMore is false.
        onLoadingShown();
    }

    public void autoRefresh() {
        // auto true tells the loader that no pull started this load.
        refresh(true);
    }

    /** Loads the first page again, the list scrolled to its top by the caller; hide is for the header. */
    public void autoRefresh(boolean scroll, boolean hide) {
        refresh(true);
    }

    public void refresh() {
        refresh(false);
    }

    /** A first page loaded by someone else (a view model) shows as the loader's would. */
    public void onRefreshComplete(H data, boolean success, boolean hasMore) {
        // Goes through the shared callback, so the spinner stops, loading clears and the list and
        // state view update as after the loader's own result.
        callback.onHeadRefresh(data, success, hasMore);
    }

    public void refreshComplete(H data, boolean success, boolean hasMore) {
        callback.onHeadRefresh(data, success, hasMore);
    }

    /**
     * Goes to the shared callback directly, not through moreCallback, so it is applied even after
     * a refresh dropped the load-more in flight.
     */
    public void onLoadMoreComplete(F data, boolean success, boolean hasMore) {
        callback.onFooterRefresh(data, success, hasMore);
    }

    public void reload() {
        refresh(false);
    }

    public boolean hasData() {
        // False before setup as well as with no items.
        return adapter != null && adapter.getDataItemCount() > 0;
    }

    /** The frame the list and its state views sit in. */
    public RecyclerListViewWrapper<H, F> getContainer() {
        return this;
    }

    public ViewEmpty getEmptyView() {
        return emptyLayout;
    }

    /** The pull-to-refresh spinner until the first page comes. */
    public void showLoading() {
        // Only the spinner turns on; the loading flag stays as it was and no load starts.
        swipeToLoadLayout.setRefreshing(true);
    }

    public void setListPaddingBottom(int bottom) {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), bottom);
        // With clipping off, rows draw through the bottom padding while scrolling; the padding
        // only adds room after the last row.
        recyclerView.setClipToPadding(false);
    }

    /** Drops an item from the list, the empty line shown once none is left. */
    public void removeItem(Object item) {
        if (adapter != null) {
            adapter.removeItem(item);
            // The status is recomputed after removing: removing the only item leaves 0 and shows
            // the empty view.
            setStatus(adapter.getDataItemCount() > 0 ? STATUS_DATA : STATUS_EMPTY);
        }
    }

    public void stopLoading() {
        // Runs when a first page returns, which also ends a loading state that a load-more had
        // set.
        loading = false;
        swipeToLoadLayout.setRefreshing(false);
    }

    /** Loads the first page again; auto when no pull started it. */
    public void refresh(boolean auto) {
        // Sets loading first so that the end row's onLoadingShown starts no further page during
        // the reload.
        loading = true;
        // Dropping moreCallback makes a load-more still in flight discard its result when it
        // returns.
        moreCallback = null;
        swipeToLoadLayout.setRefreshing(true);
        if (listener != null) {
            listener.onRefresh(callback, auto);
        }
    }

    @Override
    public void onLoadingShown() {
        if (!loading && adapter != null && adapter.canLoadMore) {
            loading = true;
            // Each load-more gets its own callback, so the identity check below can tell a current
            // result from one that a refresh made stale.
            RefreshCallback<H, F> more = new RefreshCallback<H, F>() {
                @Override
                public void onHeadRefresh(H data, boolean success, boolean more) {
                    // A first page reported through it is applied at once, with no check.
                    callback.onHeadRefresh(data, success, more);
                }

                @Override
                public void onFooterRefresh(F data, boolean success, boolean more) {
                    // Example: load-more A starts, then a pull sets moreCallback to null, then A
                    // returns. The check fails and A's page is not appended, and loading is left
                    // for the refresh's result to clear.
                    if (moreCallback == this) {
                        moreCallback = null;
                        callback.onFooterRefresh(data, success, more);
                    }
                }
            };
            moreCallback = more;
            listener.onLoadMore(more);
        }
    }

    @Override
    public void onRetryClick() {
        if (adapter != null) {
            // Clearing isError and redrawing rebinds the end row as a loading row, which calls
            // onLoadingShown and asks for the page again. If the failed result said no more pages
            // follow, canLoadMore is false and the end row disappears instead.
            adapter.isError = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every result ends here: both branches end the loading state and update the adapter before
     * any state view is chosen.
     */
    private final RefreshCallback<H, F> callback = new RefreshCallback<H, F>() {
        @Override
        public void onHeadRefresh(H data, boolean success, boolean more) {
            // Stops the spinner and clears loading whatever the outcome, and before the null
            // check, so a result that arrives before setup still ends the spinner.
            stopLoading();
            hasMore = more;
            RefreshAdapter<H, F> a = adapter;
            if (a == null) {
                return;
            }
            if (success) {
                a.setData(data, more, false);
            } else {
                // A failed reload keeps the old items and, if there are any, turns the end row
                // into an error row; with none there is no end row to show.
                a.isError = a.getDataItemCount() > 0;
                a.notifyDataSetChanged();
            }
            // Examples: success with 0 items gives STATUS_EMPTY, failure with 0 items gives
            // STATUS_ERROR, and any items, success or not, give STATUS_DATA.
            setStatus(a.getDataItemCount() > 0 ? STATUS_DATA : success ? STATUS_EMPTY : STATUS_ERROR);
        }

        @Override
        public void onFooterRefresh(F data, boolean success, boolean more) {
            // Only the loading flag is cleared here; the pull spinner is left as it is.
            loading = false;
            hasMore = more;
            RefreshAdapter<H, F> a = adapter;
            if (a == null) {
                return;
            }
            a.canLoadMore = more;
            // A failed page keeps the list and makes the end row an error row with retry.
            a.isError = !success;
            if (success) {
                a.appendItems(data);
            }
            a.notifyDataSetChanged();
        }
    };
}
