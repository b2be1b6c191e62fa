package com.bralefen.h5plugin;

import androidx.annotation.NonNull;

import com.bralefen.bean.AuchorBean;
import com.bralefen.manager.PreferenceManagerLite;

/**
 * The room's web plug-ins (H5 panels over the live), switched on by the app's settings; a party room's plug-in asks
 * the room through ProomActionCallback to link, open a user's card or the gift panel.
 */
public class H5PluginManager {
    private static final String KEY_ENABLED = "h5_plugin_enabled";

    public interface ProomActionCallback {
        void applyLink(@NonNull String proomId);

        void openMiniCard(AuchorBean targetAuthor);

        void openGiftPanel();

        void onAvatarFrameClick();
    }

    public static boolean isEnabled() {
        return PreferenceManagerLite.getBoolean(KEY_ENABLED, true);
    }

    public static boolean isH5PluginEnabled() {
        return isEnabled();
    }

    public static boolean isPluginEnabled() {
        return isEnabled();
    }
}
