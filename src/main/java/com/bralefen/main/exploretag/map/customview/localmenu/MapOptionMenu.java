package com.bralefen.main.exploretag.map.customview.localmenu;

import android.content.Context;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The nearby page's map options; init reads the option chosen last.
 */
public class MapOptionMenu {
    public static int selected;

    public static void init(Context context) {
        selected = PreferenceManagerLite.getInt("map_option_selected", 0);
    }

    /** The menu is shown on the nearby tab only; refresh reads the chosen option again. */
    public static boolean shown;

    public static void refresh() {
        selected = PreferenceManagerLite.getInt("map_option_selected", 0);
    }

    public static void hide() {
        shown = false;
    }
}
