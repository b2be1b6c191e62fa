/*
 * A ViewPager built only from layout XML, as its one constructor takes attributes; the gift tab
 * strip moves it between pages.
 */
package com.bralefen.detail.gift.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager under the gift panel's pages.
 */
public class GiftBaseViewPager extends ViewPager {
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public GiftBaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
