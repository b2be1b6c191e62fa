package com.bralefen.kmusic.bean.control;

/**
 * The karaoke settings of a live: switch_allow 1 lets viewers request songs.
 */
public class KSetting {
    public Setting setting;

    public static class Setting {
        public int switch_allow;
    }
}
