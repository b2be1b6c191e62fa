package com.bralefen.views.gradual;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose top edge fades out, so rows scroll away gradually.
 */
public class GradualRecycleView extends RecyclerView {
    public GradualRecycleView(Context context) {
        this(context, null);
    }

    public GradualRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(true);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0f;
    }
}
