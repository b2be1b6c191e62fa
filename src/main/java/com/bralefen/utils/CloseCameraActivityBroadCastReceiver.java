/*
 * Closes a camera screen when the app broadcasts ACTION. register creates one receiver per tag and
 * records it in a static map. It then hooks the broadcast and the app's activity lifecycle. Either
 * the broadcast or the screen's destruction calls release, which drops the map entry and both
 * registrations once.
 */
package com.bralefen.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Closes a screen that holds the camera when the app broadcasts ACTION (another screen takes the
 * camera). Each screen registers under its own tag, once; the receiver goes when it has closed it
 * or when the screen is destroyed.
 */
public class CloseCameraActivityBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.bralefen.action.CLOSE_CAMERA_ACTIVITY";
    /**
     * Tags map to their live receivers, guarded by the class lock; a tag already present makes
     * register do nothing.
     */
    private static final Map<String, CloseCameraActivityBroadCastReceiver> REGISTERED = new HashMap<>();

    private final Activity activity;
    private final String tag;
    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity a, Bundle b) {}
        @Override public void onActivityStarted(Activity a) {}
        @Override public void onActivityResumed(Activity a) {}
        @Override public void onActivityPaused(Activity a) {}
        @Override public void onActivityStopped(Activity a) {}
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        @Override public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                release();
            }
        }
    };

    private CloseCameraActivityBroadCastReceiver(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    /**
     * Both registrations use application-level objects, so release must unregister from those same
     * objects.
     */
    public static synchronized void register(Activity activity, String tag) {
        if (activity == null || REGISTERED.containsKey(tag)) {
            return;
        }
        CloseCameraActivityBroadCastReceiver receiver = new CloseCameraActivityBroadCastReceiver(activity, tag);
        REGISTERED.put(tag, receiver);
        activity.getApplicationContext().registerReceiver(receiver, new IntentFilter(ACTION));
        activity.getApplication().registerActivityLifecycleCallbacks(receiver.lifecycle);
    }

    private void release() {
        synchronized (CloseCameraActivityBroadCastReceiver.class) {
            // release can run twice, on the broadcast and then on destroy. The identity check
            // makes the second call return early instead of unregistering an already removed
            // receiver, which would throw IllegalArgumentException.
            if (REGISTERED.get(tag) != this) {
                return;
            }
            REGISTERED.remove(tag);
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        activity.getApplicationContext().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Releasing first means the destroy callback that finish triggers finds the entry gone.
        release();
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
