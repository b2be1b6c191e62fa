// Stand-in for the pull-to-refresh layout library (not served by any registry).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    /** The view id the layout takes as its scrolling target. */
    public static int targetViewId;

    /** Says whether a pull may start a refresh now. */
    public interface OutRefreshControll {
        boolean canRefresh();
    }

    public interface OnRefreshListener extends com.aspsine.swipetoloadlayout.OnRefreshListener {
    }

    private boolean refreshing;
    private com.aspsine.swipetoloadlayout.OnRefreshListener refreshListener;
    private int dragStyle;
    private OutRefreshControll refreshControll;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The drag style of the refresh header (5 on the "me" page). */
    public void setDragStyle(int style) {
        dragStyle = style;
    }

    public void setOnRefreshListener(com.aspsine.swipetoloadlayout.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshControll(OutRefreshControll controll) {
        refreshControll = controll;
    }

    /** Turns pulling off: a pull no longer refreshes. */
    public void disableRefresh() {
        refreshControll = () -> false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /** A finished pull: refreshes unless the controller forbids it or a refresh is running. */
    public void pull() {
        if (!refreshing && (refreshControll == null || refreshControll.canRefresh()) && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
