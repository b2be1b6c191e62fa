package com.bralefen.feeds.video;

import android.content.Context;
import android.view.View;

import com.bralefen.feeds.LinearFeedView;

/**
 * A short video (type 4) as a row of a linear feed; a tap plays it.
 */
public class LinearVideoView extends LinearFeedView {
    public LinearVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onRowClick(View view) {
        listener.onVideoClick(feed, view, position);
    }
}
