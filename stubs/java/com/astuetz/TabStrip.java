// Stand-in for the outside tab-strip widget library, letting the app's code run: a scrolling row of text tabs, one per pager page.
package com.astuetz;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class TabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    int tabBackgroundRes;
    int tabWidth;
    int tabPadding = -1;
    int textColorRes;
    boolean shouldExpand;
    boolean boldSelected;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;
    private int selected;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    abstract int tabCount();

    abstract CharSequence tabTitle(int position);

    abstract void onTabClick(int position);

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabs();
    }

    /** Builds the tabs again from the pager's pages. */
    void rebuild() {
        tabsContainer.removeAllViews();
        int count = tabCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            if (tabPadding >= 0) {
                tab.setPadding(tabPadding, 0, tabPadding, 0);
            }
            if (tabBackgroundRes != 0) {
                tab.setBackgroundResource(tabBackgroundRes);
            }
            if (textColorRes != 0) {
                tab.setTextColor(getResources().getColorStateList(textColorRes, null));
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            LinearLayout.LayoutParams params = shouldExpand
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(tabWidth > 0 ? tabWidth : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
        updateTabs();
    }

    /**
     * The highlight moves only when a page is fully selected, and no indicator line is drawn; the
     * astuetz PagerSlidingTabStrip also follows page scroll offsets and paints an indicator under
     * the current tab.
     */
    void select(int position) {
        selected = position;
        updateTabs();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean isSelected = i == selected;
            tab.setSelected(isSelected);
            tab.setTypeface(typeface, boldSelected && isSelected ? Typeface.BOLD : typefaceStyle);
        }
    }
}
