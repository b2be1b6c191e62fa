/*
 * Keeps one shared instance that caches the signed-in user's id from UserUtilsLite, read at init
 * and again on each user change; both are synchronized on the instance.
 */
package com.bralefen.utils;

import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

/**
 * Sets up the video-cloud SDK for the signed-in user.
 */
public class QhvcSdkHelper {
    private static final QhvcSdkHelper INSTANCE = new QhvcSdkHelper();

    public static QhvcSdkHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Null until init or onUserChanged has run.
     */
    private String uid;

    public synchronized void init() {
        uid = UserUtilsLite.getUserId();
    }

    public synchronized void onUserChanged() {
        uid = UserUtilsLite.getUserId();
        LivingLog.debug("QhvcSdkHelper", "user " + uid);
    }
}
