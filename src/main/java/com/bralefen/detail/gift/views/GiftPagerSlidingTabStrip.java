/*
 * Lays out one TextView per title in a row; tapping one records its title index in current, jumps
 * the pager to its page, then tells the listener.
 */
package com.bralefen.detail.gift.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of titles over a pager: a tap on a title moves the pager to its page and tells the listener.
 */
public class GiftPagerSlidingTabStrip extends LinearLayout {
    public interface OnPagerTitleItemClickListener {
        void onItemClick(int position);
    }

    protected OnPagerTitleItemClickListener titleListener;
    protected GiftBaseViewPager pager;
    protected int current;

    public GiftPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** titles[i] opens pages[i]. */
    protected void setTitles(List<String> titles, final List<Integer> pages) {
        // Earlier titles are removed first, so a second call replaces the row instead of appending
        // to it.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setOnClickListener(v -> {
                current = index;
                if (pager != null) {
                    // titles and pages pair by position, so pages needs an entry for each title:
                    // with titles ["Hot", "Lucky"] and pages [0, 3], tapping "Lucky" sets current
                    // to 1 and shows page 3 without a scroll animation.
                    pager.setCurrentItem(pages.get(index), false);
                }
                if (titleListener != null) {
                    titleListener.onItemClick(index);
                }
            });
            addView(title);
        }
    }

    public void setOnTitleItemClickListener(OnPagerTitleItemClickListener listener) {
        titleListener = listener;
    }
}
