package com.bralefen.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service the application binds at start for its long-lived work.
 */
public class InitService extends Service {
    public static final String TAG = "InitService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
