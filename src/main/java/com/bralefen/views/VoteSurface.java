package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The room's overlay surface that big gifts play over.
 */
public class VoteSurface extends SurfaceView {
    public VoteSurface(Context context) {
        super(context);
    }

    public VoteSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
