// Stand-in for the outside tab-strip widget library, letting the app's code run: text tabs over a ViewPager2 with titles from the caller.
package com.astuetz;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class PagerSlidingTabStripEx2 extends TabStrip {
    private ViewPager2 pager;
    private TitleProvider titleProvider;
    private OnPagerTabClickListener tabClickListener;

    public interface OnPagerTabClickListener {
        void onTabClicked(int index);
    }

    public interface TitleProvider {
        CharSequence getPageTitle(int position);
    }

    public PagerSlidingTabStripEx2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager2 pager, TitleProvider titleProvider) {
        this.pager = pager;
        this.titleProvider = titleProvider;
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        rebuild();
        select(pager.getCurrentItem());
    }

    public void setOnTabClickListener(OnPagerTabClickListener listener) {
        tabClickListener = listener;
    }

    /** Text colour (or colour selector) resource of the tabs. */
    public void setTextColorResource(int colorRes) {
        textColorRes = colorRes;
        rebuild();
    }

    /** Left and right padding of each tab in pixels. */
    public void setTabPaddingLeftRight(int padding) {
        tabPadding = padding;
        rebuild();
    }

    /** Background drawable of each tab, 0 for none. */
    public void setTabBackground(int backgroundRes) {
        tabBackgroundRes = backgroundRes;
        rebuild();
    }

    /** Tabs share the width evenly instead of scrolling. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        rebuild();
    }

    /** The pages or titles changed: the tabs are built again. */
    public void notifyDataSetChanged() {
        rebuild();
    }

    @Override
    int tabCount() {
        RecyclerView.Adapter<?> adapter = pager == null ? null : pager.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    CharSequence tabTitle(int position) {
        return titleProvider == null ? "" : titleProvider.getPageTitle(position);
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
