/*
 * A tab strip over a GiftViewPager that shows one title per category and keeps current pointing at
 * the category of the selected page. With hideDots each category is one page, so tab i opens page
 * i; otherwise a category spans pages startIndex to endIndex and its tab opens startIndex.
 * setViewPager must run before setOnPageChangeListener, which attaches to that pager.
 */
package com.bralefen.giftnew.manager.center.gift;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.views.GiftBaseViewPager;
import com.bralefen.detail.gift.views.GiftPagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * The category tabs of the gift panel: one title a category, opening its first page; the pager's page
 * picks the current category back.
 */
public class GiftTabView extends GiftPagerSlidingTabStrip {
    private List<Category> categories = new ArrayList<>();
    private boolean hideDots;
    private String tabTitle;
    private boolean tabsEnabled = true;

    public GiftTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabTitle(String title) {
        tabTitle = title;
    }

    public void setPlatform(int platform, boolean hideDots) {
        this.hideDots = hideDots;
    }

    public void setViewPager(GiftViewPager viewPager, boolean hideDots) {
        this.pager = viewPager;
        this.hideDots = hideDots;
    }

    public void setOnPageChangeListener(final GiftBaseViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(new GiftBaseViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < categories.size(); i++) {
                    Category c = categories.get(i);
                    // Example without hideDots: categories spanning pages 0 to 2 and 3 to 4, with
                    // page 3 selected, set current to 1. If ranges overlap the last match wins,
                    // and no match leaves current unchanged.
                    if (c != null && (hideDots ? i == position : position >= c.startIndex && position <= c.endIndex)) {
                        current = i;
                    }
                }
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setCategories(List<Category> list, int platform) {
        // A null list is stored as empty, so getCurrentCategory returns null rather than failing.
        categories = list == null ? new ArrayList<Category>() : list;
        List<String> titles = new ArrayList<>();
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            Category c = categories.get(i);
            titles.add(c == null ? "" : c.name);
            pages.add(c == null || hideDots ? i : c.startIndex);
        }
        setTitles(titles, pages);
        // current is reset to 0 when the new list is shorter, so it stays a valid index whenever
        // the list is not empty.
        if (current >= categories.size()) {
            current = 0;
        }
    }

    public Category getCurrentCategory() {
        return current < categories.size() ? categories.get(current) : null;
    }

    public void selectTab(int index) {
        // An index past the child count is ignored; performClick runs the tab's click handling.
        if (index < getChildCount()) {
            getChildAt(index).performClick();
        }
    }

    public void setTabsEnabled(boolean enabled) {
        tabsEnabled = enabled;
    }
}
