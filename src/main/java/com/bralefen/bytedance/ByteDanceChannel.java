package com.bralefen.bytedance;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The ad network's sub-channel of this install, saved once.
 */
public class ByteDanceChannel {
    public static final ByteDanceChannel instance = new ByteDanceChannel();

    public void saveSubChannel(long subChannel) {
        if (!PreferenceManagerLite.contains("bytedance_sub_channel")) {
            PreferenceManagerLite.putLong("bytedance_sub_channel", subChannel);
        }
    }
}
