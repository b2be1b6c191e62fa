/*
 * Wraps the system NotificationManager and lets notifications be cancelled by id. Each instance
 * listens on the application context for a stop-live broadcast. On that broadcast it cancels the
 * notification whose id the intent carries. It then asks UserHttpManager to set live notifications
 * to "N" for the uid in the intent. The static block decodes a drawable resource once, when the
 * class is first loaded.
 */
package com.bralefen.push.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.bralefen.base.BaseApplication;
import com.bralefen.lite.R;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.user.UserHttpManager;
import com.bralefen.utils.LivingLog;

public class PushNotification {

    public NotificationManager notificationManager = null;
    static {
        BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.ahq);
    }
    private String stopLiveBeginAction = "action_stop_live_begin_notify";

    /**
     * Each construction registers one more receiver for the same action on the application
     * context. The receiver is an inner class, so it uses this instance's notificationManager.
     */
    public PushNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 33 registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(new NoticeBroadcastReceiver(), new IntentFilter(stopLiveBeginAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(new NoticeBroadcastReceiver(), new IntentFilter(stopLiveBeginAction));
        }
    }

    class NoticeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LivingLog.debug("notifydebug","NoticeBroadcastReceiver onReceive action:" + intent.getAction());
            if (intent != null) {
                try {
                    if (stopLiveBeginAction.equals(intent.getAction())) {
                        // Integer.MIN_VALUE is the fallback when notify_id is absent, and that
                        // value is still passed to cancel below.
                        int notifyId = intent.getIntExtra("notify_id", Integer.MIN_VALUE);
                        String uid = intent.getStringExtra("uid");
                        LivingLog.debug("notifydebug","NoticeBroadcastReceiver onReceive notify_id:" + notifyId + ", uid:" + uid);
                        notificationManager.cancel(notifyId);
                        // The uid may be null when the extra is missing, and no callback is given,
                        // so the request result is not observed.
                        UserHttpManager.getInstance().setLiveNotify(uid, "N", null);
                    }
                } catch (Throwable e) {

                }
            }
        }
    }

    public static Intent buildIntent(Context context, BasePushMessage message) {
        if (message != null && message.mType == 0) {
        }
        return null;
    }

    /**
     * Cancelling an id that is not currently shown has no effect in NotificationManager.
     */
    public void cancelNotification(int notifyId) {
        notificationManager.cancel(notifyId);
    }

    public void showNotification(BasePushMessage message) {
    }

}
