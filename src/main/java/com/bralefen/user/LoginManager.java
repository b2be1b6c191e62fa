package com.bralefen.user;

import com.bralefen.manager.PreferenceManager;

/**
 * How this build signs users in.
 */
public class LoginManager {

    /** Whether this build asks for signing in before anything else (the pre-login package). */
    public static boolean isPreLoginPackage() {
        return PreferenceManager.needPreLogin();
    }
}
