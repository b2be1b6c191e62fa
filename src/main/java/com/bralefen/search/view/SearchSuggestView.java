/*
 * Lists keywords as tappable rows stacked vertically. setKeywords rebuilds the rows, and each tap
 * passes its keyword to the single listener.
 */
package com.bralefen.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The keywords searched before, one a row; tapping one searches it again.
 */
public class SearchSuggestView extends LinearLayout {

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }

    private OnKeywordClickListener listener;

    public SearchSuggestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    public void setKeywords(List<String> keywords) {
        // Old rows are removed first, so each call shows exactly the given list, in its order.
        removeAllViews();
        for (final String keyword : keywords) {
            TextView row = new TextView(getContext());
            row.setText(keyword);
            // Padding is in raw pixels, not dp.
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> {
                // The listener is read at tap time, so it may be set after the rows are built.
                if (listener != null) {
                    listener.onKeywordClick(keyword);
                }
            });
            addView(row);
        }
    }
}
