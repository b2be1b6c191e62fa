package com.bralefen.focuslottery;

import android.app.Activity;

/**
 * The anchor's lottery settings.
 */
public class LotterySettingManager {
    private final Activity activity
    ;public LotterySettingManager(Activity activity) { this.activity = activity; }

}
