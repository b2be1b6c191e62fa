package com.bralefen.main.focus;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row scrolling sideways through followed and recommended users; each user that comes into
 * view is reported for the display statistics.
 */
public class HorizonFocusAndRecommendView extends LinearLayout {
    public interface OnHorizonItemViewAppear {
        void onItemViewAppear(View view);
    }

    private OnHorizonItemViewAppear onItemViewAppear;

    public HorizonFocusAndRecommendView(Context context) {
        super(context);
    }

    public void setOnItemViewAppear(OnHorizonItemViewAppear onItemViewAppear) {
        this.onItemViewAppear = onItemViewAppear;
    }

    /** Reports the users in view. */
    public void reportAppear() {
        for (int i = 0; onItemViewAppear != null && i < getChildCount(); i++) {
            onItemViewAppear.onItemViewAppear(getChildAt(i));
        }
    }
}
