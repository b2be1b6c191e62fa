// Stand-in for the outside push-vendor SDK's receiver, letting the app's code run: hands the vendor's token, message and event broadcasts to the subclass.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {
    private static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    private static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    private static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(action)) {
            byte[] token = intent.getByteArrayExtra("device_token");
            if (token != null) {
                onToken(context, new String(token, StandardCharsets.UTF_8));
            }
        } else if (ACTION_MESSAGE.equals(action)) {
            byte[] msg = intent.getByteArrayExtra("msg_data");
            if (msg != null) {
                onPushMsg(context, msg, extras);
            }
        } else if (ACTION_EVENT.equals(action)) {
            // Every event broadcast is reported as NOTIFICATION_OPENED, so NOTIFICATION_CLICK_BTN
            // is never sent; the HMS receiver reports a notification button click with that value
            // instead.
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        }
    }

    public void onToken(Context context, String token) {
    }

    public abstract boolean onPushMsg(Context context, byte[] msg, Bundle bundle);

    public abstract void onEvent(Context context, Event event, Bundle extras);
}
