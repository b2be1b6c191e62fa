package com.bralefen.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Closes a screen that holds the camera when the app broadcasts ACTION (another screen takes the
 * camera). Each screen registers under its own tag, once; the receiver goes when it has closed it.
 */
public class CloseCameraActivityBroadCastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.bralefen.action.CLOSE_CAMERA_ACTIVITY";
    private static final Map<String, CloseCameraActivityBroadCastReceiver> REGISTERED = new HashMap<>();

    private final Activity activity;
    private final String tag;

    private CloseCameraActivityBroadCastReceiver(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public static synchronized void register(Activity activity, String tag) {
        if (activity == null || REGISTERED.containsKey(tag)) {
            return;
        }
        CloseCameraActivityBroadCastReceiver receiver = new CloseCameraActivityBroadCastReceiver(activity, tag);
        REGISTERED.put(tag, receiver);
        activity.getApplicationContext().registerReceiver(receiver, new IntentFilter(ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (CloseCameraActivityBroadCastReceiver.class) {
            REGISTERED.remove(tag);
        }
        context.getApplicationContext().unregisterReceiver(this);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
