package com.bralefen.main.exploretag;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The hot tab's options (live only or all); refresh reads the chosen option again.
 */
public class HotOptionMenu {
    public static int selected;

    public static void refresh() {
        selected = PreferenceManagerLite.getInt("hot_option_selected", 0);
    }
}
