package com.bralefen.cloudcontrol.config;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The width of recorded and broadcast video from the cloud settings, 544 when none is set.
 */
public class RecordScreenConfig {
    static final String KEY_VIDEO_WIDTH = "record_screen_video_width";
    static final int DEFAULT_VIDEO_WIDTH = 544;

    public static int getVideoWidth() {
        try {
            int width = Integer.parseInt(PreferenceManagerLite.getStringOrDefault(KEY_VIDEO_WIDTH, String.valueOf(DEFAULT_VIDEO_WIDTH)));
            return width > 0 ? width : DEFAULT_VIDEO_WIDTH;
        } catch (NumberFormatException e) {
            return DEFAULT_VIDEO_WIDTH;
        }
    }
}
