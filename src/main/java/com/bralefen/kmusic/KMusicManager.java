package com.bralefen.kmusic;

import com.bralefen.utils.DisplayUtils;

/**
 * The karaoke feature's helpers.
 */
public class KMusicManager {
    public static int dp2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }
}
