/*
 * Logs the extras of each broadcast it receives as the media test state and does nothing else.
 */
package com.bralefen.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralefen.utils.LivingLog;

/**
 * Hears the media self-test's state.
 */
public class StateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The bundle is printed whole, so a broadcast with no extras logs null.
        LivingLog.info("StateReceiver", "media test state " + intent.getExtras());
    }
}
