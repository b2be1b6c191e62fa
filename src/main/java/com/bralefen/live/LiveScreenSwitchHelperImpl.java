/*
 * Applies a landscape or portrait mode to the live fragment's views by finding the bottom bar and
 * the live container in its root view. The bottom bar switches its layout, and the container takes
 * the orientation and then re-lays itself out.
 */
package com.bralefen.live;

import com.bralefen.lite.R;
import com.bralefen.live.view.LiveContainerLayout;

/**
 * Lays the anchor's live out for the screen's orientation: the bottom bar and the live's layout.
 */
public class LiveScreenSwitchHelperImpl implements ScreenSwitchHelper {
    private final LiveFragment fragment;

    public LiveScreenSwitchHelperImpl(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void switchScreen(ScreenMode mode) {
        boolean landscape = mode == ScreenMode.Landscape;
        // With no root view there is nothing to lay out.
        if (fragment.rootView == null) {
            return;
        }
        LiveBottomView bottomView = (LiveBottomView) fragment.rootView.findViewById(R.id.bly);
        if (bottomView != null) {
            bottomView.setOrientationLayout(landscape, false);
        }
        // Each view is looked up on its own and skipped if it is absent, so one missing view does
        // not stop the other from switching.
        LiveContainerLayout container = (LiveContainerLayout) fragment.rootView.findViewById(R.id.cu1);
        if (container != null) {
            // The orientation is set before updateLayout so that the layout uses the new mode.
            container.setLandscape(landscape);
            container.updateLayout();
        }
    }
}
