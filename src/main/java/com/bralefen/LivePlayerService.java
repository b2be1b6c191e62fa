/*
 * Runs a foreground service whose only visible work is a low-importance notification titled with
 * the anchor name from the start intent. Each start command rebuilds the notification and posts it
 * under one fixed id, so a second start replaces the title rather than adding another
 * notification. On Android 8 and later the channel is created first, because the builder there
 * needs a channel id. Destroying the service removes the notification.
 */
package com.bralefen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Keeps the app in the foreground while a live plays on in the background (audio rooms, the mini player): a
 * notification names the anchor (EXTRA_NAME). Stopping the service takes it away.
 */
public class LivePlayerService extends Service {
    public static final String EXTRA_NAME = "anchor_name";
    private static final String CHANNEL_ID = "live_player";
    private static final int NOTIFICATION_ID = 0x11e;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra leaves the title empty.
        String name = intent == null ? null : intent.getStringExtra(EXTRA_NAME);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(name == null ? "" : name);
        startForeground(NOTIFICATION_ID, builder.build());
        // Not sticky: if the system kills the process, the service is not restarted on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
