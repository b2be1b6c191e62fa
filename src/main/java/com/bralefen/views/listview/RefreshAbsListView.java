package com.bralefen.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for a refresh when pulled past its top (header) and for the next page when
 * scrolled to its end (footer); each is on only while enabled, and once at a time until finished.
 */
public class RefreshAbsListView extends ListView {

    public interface OnRefreshListener {
        void footerRefresh();

        void headerRefresh();
    }

    private OnRefreshListener refreshListener;
    private boolean headerEnabled;
    private boolean footerEnabled;
    private boolean headerRefreshing;
    private boolean footerRefreshing;
    private boolean noMoreVisible;

    public RefreshAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    startFooterRefresh();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setHeaderRefreshEnabled(boolean enabled) {
        headerEnabled = enabled;
    }

    public void setFooterRefreshEnabled(boolean enabled) {
        footerEnabled = enabled;
    }

    public void setNoMoreVisible(boolean visible) {
        noMoreVisible = visible;
    }

    public boolean isNoMoreVisible() {
        return noMoreVisible;
    }

    public void finishHeaderRefresh() {
        headerRefreshing = false;
    }

    /** success false leaves paging where it was, so the next scroll to the end retries. */
    public void finishFooterRefresh(boolean success) {
        footerRefreshing = false;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (deltaY < 0 && isTouchEvent) {
            startHeaderRefresh();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /** A pull past the top. */
    public void startHeaderRefresh() {
        if (headerEnabled && !headerRefreshing && refreshListener != null) {
            headerRefreshing = true;
            refreshListener.headerRefresh();
        }
    }

    /** The end of the list reached. */
    public void startFooterRefresh() {
        if (footerEnabled && !footerRefreshing && refreshListener != null) {
            footerRefreshing = true;
            refreshListener.footerRefresh();
        }
    }
}
