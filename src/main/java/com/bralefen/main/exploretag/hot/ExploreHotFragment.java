package com.bralefen.main.exploretag.hot;

import android.os.Bundle;
import android.view.View;

import com.bralefen.main.exploretag.ExploreTagFragment;

/**
 * The hot tab of the home square: the lives of all channels, live ones first.
 */
public class ExploreHotFragment extends ExploreTagFragment {

    public static ExploreHotFragment newInstance(Bundle bundle, int position, String nameSource) {
        ExploreHotFragment fragment = new ExploreHotFragment();
        Bundle args = new Bundle(bundle);
        args.putInt("position", position);
        args.putString("name_source", nameSource);
        fragment.setArguments(args);
        return fragment;
    }

    /** The part of the page above the feed that the square's title follows. */
    public View getTitleLayout() {
        return getBottomView();
    }
}
