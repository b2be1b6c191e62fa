package com.bralefen.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.main.MainActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Ends the splash: gives a device without an account its guest id, then opens the main window
 * and closes the splash.
 */
public class YouKeManager {

    private static final YouKeManager INSTANCE = new YouKeManager();

    private WeakReference<Activity> attached;

    public static YouKeManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }

    public void detach(Activity activity) {
        if (attached != null && attached.get() == activity) {
            attached = null;
        }
    }

    /** A guest gets a lasting id the first time, so its requests can be told apart. */
    public void prepare() {
        if (!UserUtilsLite.isLogin() && TextUtils.isEmpty(UserUtilsLite.getGuestId())) {
            UserUtilsLite.setGuestId(UUID.randomUUID().toString().replace("-", ""));
        }
    }

    /**
     * Opens the main window. With autoJump the link the splash was opened with goes along, so the
     * main window can open it.
     */
    public void start(Activity activity, int coverState, boolean autoJump) {
        LivingLog.log("YouKeManager", "start coverState=" + coverState + " autoJump=" + autoJump);
        prepare();
        Bundle extras = null;
        if (autoJump && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            extras = new Bundle(activity.getIntent().getExtras());
        }
        Intent intent = MainActivity.createIntent(activity, extras);
        if (autoJump && activity.getIntent() != null) {
            intent.setData(activity.getIntent().getData());
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /** A result the splash does not handle itself ends the splash the same way. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        start(activity, 0, false);
    }

    /** After a log out: the device goes on as a guest in the main window; the page closes. */
    public void switchToGuest(Activity activity) {
        prepare();
        MainActivity.backToMain(activity);
        activity.finish();
    }
}
