package com.bralefen.live;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The live channels shown as home tabs, kept in the preferences.
 */
public class LiveChannelManager {
    private static final LiveChannelManager INSTANCE = new LiveChannelManager();

    public static LiveChannelManager getInstance() {
        return INSTANCE;
    }

    private String channels;

    public void loadChannels() {
        channels = PreferenceManagerLite.getString("live_channels");
    }
}
