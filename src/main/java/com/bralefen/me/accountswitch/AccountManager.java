package com.bralefen.me.accountswitch;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.user.UserUtilsLite;

/**
 * The accounts signed in on this device.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ends the current account's session on the server (the request takes the token as it is
     * sent) and forgets it here.
     */
    public void logoutCurrent() {
        if (!UserUtilsLite.isLogin()) {
            return;
        }
        HttpClient.addRequest(new JsonRequest(HttpConstant.Account.delUrl, null));
        UserUtilsLite.clearLogin();
        PushInitManager.getInstance().reconnect();
    }
}
