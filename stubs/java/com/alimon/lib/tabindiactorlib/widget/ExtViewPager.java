// Stand-in for the category-tab library's pager (not served by any registry): a plain ViewPager.
package com.alimon.lib.tabindiactorlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ExtViewPager extends ViewPager {
    public ExtViewPager(Context context) {
        super(context);
    }

    public ExtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
