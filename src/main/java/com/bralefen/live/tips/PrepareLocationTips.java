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

    public void f(View anchor) {
        c(anchor, activity.getString(R.string.prepare_location_tips));
    }

    public void d() {
        a();
    }
}
