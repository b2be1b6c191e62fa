package com.bralefen.feeds.image;

import android.content.Context;

import com.bralefen.feeds.LinearFeedView;

/**
 * An image feed (type 3) as a row of a linear feed.
 */
public class LinearImageView extends LinearFeedView {
    public LinearImageView(Context context) {
        super(context);
    }
}
