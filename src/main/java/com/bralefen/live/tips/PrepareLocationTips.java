package com.bralefen.live.tips;

import android.app.Activity;
import android.view.View;

import com.bralefen.lite.R;

/**
 * The hint below the location switch of the prepare page.
 */
public class PrepareLocationTips extends PrepareTopTips {
    public PrepareLocationTips(Activity activity) {
        super(activity);
    }

    public void show(View anchor) {
        show(anchor, activity.getString(R.string.prepare_location_tips));
    }

    public void hide() {
        dismiss();
    }
}
