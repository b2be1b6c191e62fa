/*
 * Checks that a notification posted under id 42 is removed by the action_stop_live_begin_notify
 * broadcast once a PushNotification has been built on the application. Notification counts come
 * from the Robolectric shadow of the NotificationManager, before and after the broadcast. The user
 * signed in by setUp is present while the broadcast is handled.
 */
package com.bralefen.push.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bralefen.FeedsTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class PushNotificationTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000001", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theStopActionTurnsTheLiveStartAlertOff() {
        Application app = RuntimeEnvironment.getApplication();
        // The instance is not kept; the test needs only that it is built before the stop broadcast
        // is sent.
        new PushNotification(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(42, new Notification.Builder(app).setContentTitle("开播了").build());
        assertEquals(1, shadowOf(manager).size());

        // notify_id has to match the id passed to notify above. Idling the main looper delivers
        // the broadcast before the count is checked.
        app.sendBroadcast(new Intent("action_stop_live_begin_notify").putExtra("notify_id", 42).putExtra("uid", "10002"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(manager).size());
    }
}
