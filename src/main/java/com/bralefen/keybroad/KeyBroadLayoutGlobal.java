/*
 * Keeps the soft keyboard height in preferences, with separate keys for landscape and portrait
 * chosen by the current orientation. Readers fall back to an orientation-specific default when
 * nothing is stored. Writers either overwrite the stored value directly or skip negative and
 * unchanged heights. A stored 0 is treated as absent.
 */
package com.bralefen.keybroad;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DisplayUtils;

public class KeyBroadLayoutGlobal {
    private static int defaultHeight;

    /**
     * Both defaults are converted from dp to pixels once, when the class is initialized.
     */
    private static int landscapeDefaultHeight = DisplayUtils.dip2px(126f);
    private static int portraitDefaultHeight = DisplayUtils.dip2px(281.3f);

    /**
     * The argument is returned only when the current orientation's key has no stored value.
     */
    public static int getHeightOrDefault(int defaultHeight) {
        if (DisplayUtils.isLandscape()) {
            return PreferenceManagerLite.getInt("mykeyboard.height.land", defaultHeight);
        } else {
            return PreferenceManagerLite.getInt("mykeyboard.height", defaultHeight);
        }
    }

    /**
     * 获取上一次保存的键盘高度，未保存时返回横竖屏默认高度.
     */
    public static int getSavedHeight() {
        return getHeightOrDefault(getCurrentDefaultHeight());
    }

    /**
     * 获取键盘默认高度（90dp），首次调用时计算.
     */
    public static int getDefaultHeight() {
        // Zero marks the value as not yet computed; after the first call the cached pixel value is
        // reused.
        if (defaultHeight == 0) {
            defaultHeight = DisplayUtils.dip2px(90f);
        }
        return defaultHeight;
    }

    /**
     * 获取横竖屏的通用默认键盘高度.
     */
    public static int getCurrentDefaultHeight() {
        return DisplayUtils.isLandscape() ? landscapeDefaultHeight : portraitDefaultHeight;
    }

    public static boolean hasNoSavedHeight() {
        boolean landscape = DisplayUtils.isLandscape();
        if (landscape) {
            // A stored 0 counts as nothing saved, so saveHeight(0) makes this return true again.
            return PreferenceManagerLite.getInt("mykeyboard.height.land", 0) == 0;
        } else {
            return PreferenceManagerLite.getInt("mykeyboard.height", 0) == 0;
        }
    }

    public static void saveHeight(int height) {
        boolean landscape = DisplayUtils.isLandscape();
        if (landscape) {
            PreferenceManagerLite.putInt("mykeyboard.height.land", height);
        } else {
            PreferenceManagerLite.putInt("mykeyboard.height", height);
        }
    }

    /**
     * 更新保存的高度，负值或与当前保存的高度相同时忽略，横竖屏通用的.
     */
    public static void updateSavedHeight(int newHeight) {
        // Zero is allowed through; only negative heights are ignored.
        if (newHeight < 0) {
            return;
        }
        int currentSavedHeight = getHeightOrDefault(getCurrentDefaultHeight());
        // The comparison falls back to the orientation default, so a height equal to that default
        // is not written while nothing is saved, and hasNoSavedHeight stays true.
        if (currentSavedHeight == newHeight) {
            return;
        }
        saveHeight(newHeight);
    }
}
