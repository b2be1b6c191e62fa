// Stand-in for the pull-to-refresh layout library (not served by any registry).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    /** The view id the layout takes as its scrolling target. */
    public static int b0;

    /** Says whether a pull may start a refresh now. */
    public interface OutRefreshControll {
        boolean K();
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
    public void U(int style) {
        dragStyle = style;
    }

    /** Ends (false) or shows (true) the refresh. */
    public void e0(boolean refreshing) {
        setRefreshing(refreshing);
    }

    public void setOnRefreshListener(com.aspsine.swipetoloadlayout.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void Y(OutRefreshControll controll) {
        refreshControll = controll;
    }

    /** Turns pulling off: a pull no longer refreshes. */
    public void V() {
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
        if (!refreshing && (refreshControll == null || refreshControll.K()) && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
