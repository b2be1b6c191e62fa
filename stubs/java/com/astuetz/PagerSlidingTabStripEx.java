// Stand-in for the outside tab-strip widget library, letting the app's code run: text tabs over a ViewPager.
package com.astuetz;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStripEx extends TabStrip {
    private ViewPager pager;
    private OnPagerTabClickListener tabClickListener;

    public interface OnPagerTabClickListener {
        void onTabClicked(int position);
    }

    public PagerSlidingTabStripEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // As the library does, the tabs follow the adapter's data changes.
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                }
            });
        }
        rebuild();
        select(pager.getCurrentItem());
    }

    public void setOnTabClickListener(OnPagerTabClickListener listener) {
        tabClickListener = listener;
    }

    /** Tabs share the width evenly instead of scrolling. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        rebuild();
    }

    /** The selected tab's text is bold. */
    public void setBoldSelected(boolean boldSelected) {
        this.boldSelected = boldSelected;
        rebuild();
    }

    /** Background drawable of each tab. */
    public void setTabBackground(int backgroundRes) {
        tabBackgroundRes = backgroundRes;
        rebuild();
    }

    /** Width of each tab in pixels. */
    public void setTabWidth(int width) {
        tabWidth = width;
        rebuild();
    }

    /** The pages changed: the tabs are built again. */
    public void notifyDataSetChanged() {
        rebuild();
    }

    @Override
    int tabCount() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    CharSequence tabTitle(int position) {
        CharSequence title = pager.getAdapter().getPageTitle(position);
        return title == null ? "" : title;
    }

    @Override
    void onTabClick(int position) {
        if (tabClickListener != null) {
            tabClickListener.onTabClicked(position);
        } else if (pager != null) {
            pager.setCurrentItem(position);
        }
    }
}
