package com.bralefen.push.core;

import com.bralefen.user.UserUtilsLite;

/**
 * The app's long connection for room chat and pushes: whether it is up and signed in as the current user. A lost
 * sign-in (onAuthFailed) drops it until relogin; reconnect brings it up again for the user signed in.
 */
public class PushInitManager {
    private static final PushInitManager INSTANCE = new PushInitManager();
    private boolean connected;
    private boolean authorized = true;
    private String loginUid;

    public static PushInitManager getInstance() {
        return INSTANCE;
    }

    public void reconnect() {
        connected = authorized;
        loginUid = connected ? UserUtilsLite.getUserId() : null;
    }

    /** Signs the connection in again as the current user; force drops it first. */
    public void relogin(boolean force) {
        if (force) {
            connected = false;
        }
        authorized = true;
        reconnect();
    }

    public void onAuthFailed() {
        authorized = false;
        connected = false;
        loginUid = null;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getLoginUid() {
        return loginUid;
    }

    /** From Android 8 a push service that runs in the background must run in the foreground. */
    public boolean isForegroundRequired() {
        return connected;
    }
}
