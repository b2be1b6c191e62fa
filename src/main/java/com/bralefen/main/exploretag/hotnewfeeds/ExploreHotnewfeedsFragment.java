/*
 * Shows the new-hot-feeds tab with its parent's feed behavior.
 */
package com.bralefen.main.exploretag.hotnewfeeds;

import android.os.Bundle;

import com.bralefen.main.exploretag.ExploreTagFragment;

/**
 * The tab of new hot feeds.
 */
public class ExploreHotnewfeedsFragment extends ExploreTagFragment {

    /**
     * No name_source is put, so the parent reads null and passes an empty name source.
     */
    public static ExploreHotnewfeedsFragment newInstance(Bundle bundle, int position) {
        ExploreHotnewfeedsFragment fragment = new ExploreHotnewfeedsFragment();
        Bundle args = new Bundle(bundle);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
