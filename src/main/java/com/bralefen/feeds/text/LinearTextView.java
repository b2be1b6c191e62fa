package com.bralefen.feeds.text;

import android.content.Context;

import com.bralefen.feeds.LinearFeedView;

/**
 * A text feed (type 17) as a row of a linear feed.
 */
public class LinearTextView extends LinearFeedView {
    public LinearTextView(Context context) {
        super(context);
    }
}
