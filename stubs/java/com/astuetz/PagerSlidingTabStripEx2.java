// Stand-in for the outside tab-strip widget library, letting the app's code run: text tabs over a ViewPager2 with titles from the caller; the one-letter setters are the names the app calls.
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
        void a(int index);
    }

    public interface TitleProvider {
        CharSequence a(int position);
    }

    public PagerSlidingTabStripEx2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void y(ViewPager2 pager, TitleProvider titleProvider) {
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

    public void u(OnPagerTabClickListener listener) {
        tabClickListener = listener;
    }

    /** Text colour (or colour selector) resource of the tabs. */
    public void w(int colorRes) {
        textColorRes = colorRes;
        rebuild();
    }

    /** Left and right padding of each tab in pixels. */
    public void v(int padding) {
        tabPadding = padding;
        rebuild();
    }

    /** Background drawable of each tab, 0 for none. */
    public void x(int backgroundRes) {
        tabBackgroundRes = backgroundRes;
        rebuild();
    }

    /** Tabs share the width evenly instead of scrolling. */
    public void t(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        rebuild();
    }

    /** The pages or titles changed: the tabs are built again. */
    public void r() {
        rebuild();
    }

    @Override
    int tabCount() {
        RecyclerView.Adapter<?> adapter = pager == null ? null : pager.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    CharSequence tabTitle(int position) {
        return titleProvider == null ? "" : titleProvider.a(position);
    }

    @Override
    void onTabClick(int position) {
        if (tabClickListener != null) {
            tabClickListener.a(position);
        } else if (pager != null) {
            pager.setCurrentItem(position);
        }
    }
}
