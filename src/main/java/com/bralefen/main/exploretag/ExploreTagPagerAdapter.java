/*
 * Turns the square's category list into pages, one per entry, and picks a fragment class for each
 * category. The list is copied in, and resetData replaces it as a whole. The city bean set
 * beforehand goes only to the city page.
 */
package com.bralefen.main.exploretag;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bralefen.main.explore.activity.CityIconManager;
import com.bralefen.main.exploretag.city.ExploreCityFragment;
import com.bralefen.main.exploretag.classify.ExploreClassifyFeedFragment;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.main.nearby.container.NearbyContainerFragment;
import com.bralefen.main.exploretag.hotnewfeeds.ExploreHotnewfeedsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home square's pages, one a category: the hot, city and new-hot tabs have their own pages,
 * the others a tag or category page.
 */
public class ExploreTagPagerAdapter extends FragmentPagerAdapter {
    private final List<TitleCategoryBean> categories = new ArrayList<>();
    private CityIconManager.CityIconBean cityIconBean;

    public ExploreTagPagerAdapter(FragmentManager fm, List<TitleCategoryBean> categories) {
        // Only the current page is resumed; the other pages stop at started, so onResume fires on
        // the visible tab alone.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categories.addAll(categories);
    }

    public void setCityIconBean(CityIconManager.CityIconBean cityIconBean) {
        this.cityIconBean = cityIconBean;
    }

    public void resetData(List<TitleCategoryBean> list) {
        categories.clear();
        categories.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The checks run in order, so a category that matches several tests takes the first. The
        // order is hot, city, nearby, new hot feeds, the four named tags, and then any other
        // category as a classify page.
        TitleCategoryBean category = categories.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", category);
        if (category.isHot()) {
            return ExploreHotFragment.newInstance(bundle, position, "square");
        } else if (category.isCity()) {
            // This puts null when setCityIconBean was not called, and ExploreCityFragment then
            // falls back to the container's current city.
            bundle.putParcelable("selectedCity", cityIconBean);
            return ExploreCityFragment.newInstance(bundle, position, "square");
        } else if (category.isNearby()) {
            // The nearby page gets no arguments.
            return new NearbyContainerFragment();
        } else if (category.isHotnewfeeds()) {
            return ExploreHotnewfeedsFragment.newInstance(bundle, position);
        } else if (category.isFocuse() || category.isLatest() || category.isSchool_RankName() || category.isGuessLike()) {
            return ExploreTagFragment.newInstance(bundle, position, "square");
        }
        return ExploreClassifyFeedFragment.newInstance(category, position, false, "square");
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter stores each page under a tag built from this id, so a page stays
        // with its rank_name when the list is reordered.
        return categories.get(position).rank_name.hashCode();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as changed, so notifyDataSetChanged after resetData makes the
        // pager look up each page again by its id.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getDisplayName();
    }
}
