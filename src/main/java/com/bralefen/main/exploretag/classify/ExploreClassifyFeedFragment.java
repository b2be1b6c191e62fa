/*
 * Runs a category feed the way its parent does and adds a playing flag. The flag is static, so all
 * instances share it: any instance that resumes sets it, and stopPlay clears it for all of them.
 */
package com.bralefen.main.exploretag.classify;

import android.os.Bundle;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bralefen.main.exploretag.ExploreTagFragment;

/**
 * A category tab (or channel page) of lives and videos; playing previews stop when the page
 * leaves the foreground.
 */
public class ExploreClassifyFeedFragment extends ExploreTagFragment {
    private static boolean playing;

    public static ExploreClassifyFeedFragment newInstance(TitleCategoryBean category, int position) {
        return newInstance(category, position, false, "");
    }

    /**
     * Builds a fresh bundle that holds the category itself, unlike the factories that copy a
     * bundle; from_channel marks a channel page.
     */
    public static ExploreClassifyFeedFragment newInstance(TitleCategoryBean category, int position, boolean fromChannel, String nameSource) {
        ExploreClassifyFeedFragment fragment = new ExploreClassifyFeedFragment();
        Bundle args = new Bundle();
        args.putParcelable("category", category);
        args.putInt("position", position);
        args.putBoolean("from_channel", fromChannel);
        args.putString("name_source", nameSource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        playing = true;
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static void stopPlay() {
        playing = false;
    }
}
