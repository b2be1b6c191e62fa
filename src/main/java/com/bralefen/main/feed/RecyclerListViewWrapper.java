package com.bralefen.main.feed;

/**
 * A paged list: its loader fills pages through a RefreshListener, which reports each page back
 * through the RefreshCallback.
 */
public class RecyclerListViewWrapper {

    /** Loads the first page again (refresh) or the next one (loadMore). */
    public interface RefreshListener<T, S> {
        void loadMore(RefreshCallback<T, S> refreshCallback);

        void refresh(RefreshCallback<T, S> refreshCallback, boolean needClean);
    }

    /** Told of each page: its data, whether the request succeeded and whether more pages follow. */
    public interface RefreshCallback<T, S> {
        void onRefreshComplete(S data, boolean success, boolean hasMore);

        void onLoadMoreComplete(T data, boolean success, boolean hasMore);
    }
}
