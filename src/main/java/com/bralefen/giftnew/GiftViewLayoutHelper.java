package com.bralefen.giftnew;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralefen.utils.DisplayUtils;

/**
 * Lays the gift panel out for the room: full width at the bottom in portrait, a 375 dp column on the right in
 * landscape, its background following it.
 */
public class GiftViewLayoutHelper {
    private ViewGroup panelContainer;
    private View background;

    public void bindViews(ViewGroup panelContainer, View background) {
        this.panelContainer = panelContainer;
        this.background = background;
    }

    public void updateLayout(int platform, boolean landscape) {
        if (panelContainer == null || !(panelContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelContainer.getLayoutParams();
        lp.width = landscape ? DisplayUtils.dip2px(375) : ViewGroup.LayoutParams.MATCH_PARENT;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (landscape) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        panelContainer.setLayoutParams(lp);
        if (background != null) {
            background.setVisibility(landscape ? View.GONE : View.VISIBLE);
        }
    }
}
