package com.bralefen.feeds.replay;

import android.content.Context;

import com.bralefen.feeds.LinearFeedView;

/**
 * A replay (type 2) as a row of a linear feed.
 */
public class LinearReplayView extends LinearFeedView {
    public LinearReplayView(Context context) {
        super(context);
    }
}
