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
}
