package com.bralefen.feeds.live;

import android.content.Context;

import com.bralefen.feeds.LinearFeedView;

/**
 * A live (type 1) as a row of a linear feed.
 */
public class LinearLiveView extends LinearFeedView {
    public LinearLiveView(Context context) {
        super(context);
    }
}
