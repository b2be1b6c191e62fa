package com.bralefen.live.tips;

import android.app.Activity;

/**
 * The hint below the chosen share channel of the prepare page.
 */
public class PrepareShareTips extends PrepareTopTips {
    public PrepareShareTips(Activity activity) {
        super(activity);
    }
}
