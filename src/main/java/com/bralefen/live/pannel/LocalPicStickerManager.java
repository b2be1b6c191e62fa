/*
 * Singleton that reports whether the local picture sticker entry is enabled, read from a stored
 * boolean preference that defaults to false.
 */
package com.bralefen.live.pannel;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * 纸条模块的管理类。根据PreferenceManagerLite里面的标志来确定是否开启纸条模块。
 */
public class LocalPicStickerManager {
    private static final LocalPicStickerManager INSTANCE = new LocalPicStickerManager();
    public static LocalPicStickerManager getInstance() {
        return INSTANCE;
    }

    public boolean isLocalPicEnabled() {
        return PreferenceManagerLite.getBoolean("live_local_add_pic", false);
    }
}
