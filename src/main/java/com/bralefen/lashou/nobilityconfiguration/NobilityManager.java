package com.bralefen.lashou.nobilityconfiguration;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The noble ranks' settings, kept in the preferences.
 */
public class NobilityManager {
    private static final NobilityManager INSTANCE = new NobilityManager();

    public static NobilityManager getInstance() {
        return INSTANCE;
    }

    private String config;

    public void loadConfig() {
        config = PreferenceManagerLite.getString("nobility_config");
    }

    public String getConfig() {
        return config;
    }
}
