/*
 * Builds the nearby page in code: a bar with one title per page and a filter button, above a
 * ViewPager of the pages. The pages list drives the titles, the adapter and every call from the
 * bar. Each entry must implement NearbySubFragmentInteraction, or the casts in current() and
 * showSelected throw. Tab taps move the pager, and the pager's page change recolours the titles
 * and tells the new page it is selected. The filter button and a refresh from the home square act
 * on the page the pager shows.
 */
package com.bralefen.main.nearby.container;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.base.BaseFragment;
import com.bralefen.main.TabFragListener;
import com.bralefen.main.nearby.NearbySinglePageFragment;
import com.bralefen.main.nearby.people.NearbyPeopleFragment;
import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby page, whose tabs are the nearby lists: the lives and dynamics near the viewer, and the
 * people near them. Its bar switches the tabs and opens the shown tab's filter.
 */
public class NearbyContainerFragment extends BaseFragment implements TabFragListener {
    /** A tab of the nearby page: its title, and what the page's bar asks of it. */
    public interface NearbySubFragmentInteraction {
        String getTitle();

        void scrollTopAndRefresh(boolean hide);

        void onSelected();

        void showFilter();
    }

    private final List<Fragment> pages = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private ViewPager pager;
    private TextView filterButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab views belong to the view being built, so the old ones go; the pages are made
        // once and outlive a rebuilt view.
        tabs.clear();
        if (pages.isEmpty()) {
            pages.add(new NearbySinglePageFragment());
            pages.add(NearbyPeopleFragment.newInstance());
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dip2px(12f);
        for (int i = 0; i < pages.size(); i++) {
            final int index = i;
            TextView tab = new TextView(inflater.getContext());
            tab.setPadding(padding, padding, padding, padding);
            // pager is only assigned further down, but it is set before the view can be shown and
            // tapped.
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            tabs.add(tab);
            bar.addView(tab);
        }
        View space = new View(inflater.getContext());
        // The weighted empty view takes the bar's spare width and pushes the filter button to the
        // right end.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        filterButton = new TextView(inflater.getContext());
        filterButton.setText("筛选");
        filterButton.setPadding(padding, padding, padding, padding);
        filterButton.setOnClickListener(v -> current().showFilter());
        bar.addView(filterButton);
        root.addView(bar);
        pager = new ViewPager(inflater.getContext());
        // FragmentPagerAdapter tags its fragments with the container's id and fails on a ViewPager
        // that has none.
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // The fragment manager may return a fragment it already holds, such as one
                // restored after recreation, instead of calling getItem. The list is updated to
                // the instance actually shown, so later calls reach it.
                pages.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
                current().onSelected();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onPageSelected does not fire for the first page, so the titles are filled and coloured
        // here; until then the tabs have no text.
        showSelected(0);
    }

    /** A tab of the home square: its lists load as they show, and a tap on the square's tab refreshes the shown one. */
    @Override
    public void refresh(boolean onTitleClick) {
        // Before the view exists there is no pager and nothing to refresh; onTitleClick makes no
        // difference.
        if (pager != null) {
            current().scrollTopAndRefresh(false);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void onTabSelected() {
    }

    private NearbySubFragmentInteraction current() {
        return (NearbySubFragmentInteraction) pages.get(pager.getCurrentItem());
    }

    /** The tab titles come from the tabs; the shown one stands out. */
    private void showSelected(int position) {
        // Titles are read again on each call, so a changed title shows at the next switch; with
        // position 1, tab 0 turns gray and tab 1 black.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setText(((NearbySubFragmentInteraction) pages.get(i)).getTitle());
            tabs.get(i).setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
    }
}
