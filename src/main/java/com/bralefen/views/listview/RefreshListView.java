package com.bralefen.views.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh list.
 */
public class RefreshListView extends RefreshAbsListView {
    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A page came in (or failed): both ends may refresh again. */
    public void finishRefresh() {
        finishHeaderRefresh();
        finishFooterRefresh(true);
    }

    public void showNoMore(boolean noMore) {
        setNoMoreVisible(noMore);
    }
}
