package com.bralefen.detail.gift;

import com.bralefen.user.UserHttpManager;
import com.bralefen.utils.LivingLog;

/**
 * Hears whether the profile the gift panel checks (level, noble rank) was refreshed as it opened; the manager keeps
 * it, and the panel reads it at the next selection.
 */
public class GiftViewCheckUserCallback implements UserHttpManager.UserInfoCallback {
    @Override
    public void onResult(boolean success) {
        LivingLog.d("GiftView", "user info refreshed: " + success);
    }
}
