/*
 * Shows the city tab's feed and asks the server by the selected city's rank name instead of the
 * category's. The city comes from the selectedCity argument and falls back to the container's
 * current city. onCityChanged switches the presenter to the new tag and reloads.
 */
package com.bralefen.main.exploretag.city;

import android.os.Bundle;

import com.bralefen.main.explore.activity.CityIconManager;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.exploretag.ExploreTagFragment;

/**
 * The city tab: the lives of the chosen (or located) city.
 */
public class ExploreCityFragment extends ExploreTagFragment {
    private CityIconManager.CityIconBean city;

    /**
     * withArguments is package-private in the parent's package, so the same argument layout is
     * built here.
     */
    public static ExploreCityFragment newInstance(Bundle bundle, int position, String nameSource) {
        ExploreCityFragment fragment = new ExploreCityFragment();
        Bundle args = new Bundle(bundle);
        args.putInt("position", position);
        args.putString("name_source", nameSource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        city = getArguments() == null ? null : getArguments().getParcelable("selectedCity");
    }

    public CityIconManager.CityIconBean getCity() {
        return city != null ? city : ExploreTagContainerFragment.getCurrentCityIcon();
    }

    @Override
    protected String getRequestTag() {
        // Called from onCreateView, after onCreate has read the city from the arguments.
        return getCity().getRankName();
    }

    public void updateCity(CityIconManager.CityIconBean city) {
        // Changes only the field; the presenter keeps the tag it was set up with.
        this.city = city;
    }

    /** Another city was chosen: the tab shows its lives. */
    public void onCityChanged() {
        city = ExploreTagContainerFragment.getCurrentCityIcon();
        if (presenter != null) {
            String tag = getRequestTag();
            // The presenter is set up again with the new tag before the refresh, so the reload
            // asks for the new city.
            presenter.setup(tag, "explore_" + tag, new com.bralefen.staggeredfeed.FeedCategory(tag, tag, nameSource == null ? "" : nameSource), 0, false);
        }
        refresh(true);
    }
}
