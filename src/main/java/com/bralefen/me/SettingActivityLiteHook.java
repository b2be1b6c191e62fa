package com.bralefen.me;

import android.app.Activity;

import com.bralefen.statistics.EventAgentWrapper;

/**
 * What the lite build adds to the settings page: its view is counted.
 */
public class SettingActivityLiteHook {
    public static void onActivityCreated(Activity activity) {
        EventAgentWrapper.onEvent(activity, "setting_page_show");
    }
}
