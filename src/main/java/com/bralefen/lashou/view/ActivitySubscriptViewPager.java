package com.bralefen.lashou.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;

/**
 * The room's activity subscripts, paged.
 */
public class ActivitySubscriptViewPager extends ViewPager {
    public interface onRedPacketClickListener { }
    public ActivitySubscriptViewPager(Context context) { super(context); }
    public ActivitySubscriptViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

}
