/*
 * Builds a panel of tappable category names from a FenleiArr list inside one LinearLayout, whose
 * orientation follows the landscape flag. Each tap goes through select, which hands the position
 * and item to the registered listener; with no listener set, taps do nothing.
 */
package com.bralefen.gesturemagic.view;

import com.bralefen.gesturemagic.info.FenleiArr;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The gesture magic panel.
 */
public class GestureLayout extends FrameLayout {
    public interface onItemClikListener {
        void onFenleiSelected(int position, FenleiArr item);
    }
    public GestureLayout(Context context) { super(context); }
    public GestureLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    private onItemClikListener itemClickListener;

    public void setOnItemClickListener(onItemClikListener listener) {
        this.itemClickListener = listener;
    }

    /** The categories a row each (a column in landscape); a tap selects one. */
    public void setData(List<FenleiArr> list, boolean landscape) {
        // Each call rebuilds the panel from scratch, so calling setData again replaces the old
        // names instead of adding a second row.
        removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(landscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Converts 12 dp to pixels; at density 2.0 the padding is 24 px on every side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            // Final copies let each click lambda capture its own index and item rather than the
            // loop variable.
            final int position = i;
            final FenleiArr item = list.get(i);
            TextView name = new TextView(getContext());
            name.setText(item.fenlei_name);
            name.setPadding(pad, pad, pad, pad);
            name.setOnClickListener(v -> select(position, item));
            row.addView(name);
        }
        addView(row);
    }

    public void select(int position, FenleiArr item) {
        if (itemClickListener != null) {
            itemClickListener.onFenleiSelected(position, item);
        }
    }
}
