/*
 * Checks how the app handles the Huawei push broadcasts. A REGISTRATION broadcast carrying a
 * device token must lead to a /pushId/update request naming that token and type huawei. A RECEIVE
 * broadcast carrying message JSON must reach the event bus as a BasePushMessage. setUp registers
 * the test on the bus before any broadcast, onPush collects what arrives, and tearDown unregisters
 * before closing the environment.
 */
package com.bralefen.push.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralefen.FeedsTestEnv;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.BasePushMessage;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class HuaweiReceiverTest {
    private FeedsTestEnv env;
    private final List<BasePushMessage> pushes = new ArrayList<>();

    @Subscribe
    public void onPush(BasePushMessage push) {
        pushes.add(push);
    }

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        EventBusManager.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getEventBus().unregister(this);
        env.close();
    }

    @Test
    public void theVendorsTokenIsRegisteredWithTheMessageServer() throws Exception {
        // Recording of /pushId/update bodies starts before the broadcast, so the request cannot be
        // missed.
        List<String> registrations = env.record("/pushId/update");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                .putExtra("device_token", "hw-token-1".getBytes()));
        // Idling the main looper delivers the broadcast. The request itself is awaited because it
        // may complete later.
        ShadowLooper.idleMainLooper();
        FeedsTestEnv.await(() -> !registrations.isEmpty());
        String body = registrations.get(0);
        assertTrue(body, body.contains("pushid=hw-token-1") && body.contains("type=huawei"));
    }

    @Test
    public void aVendorsPushIsHandledAsTheLongConnectionsAre() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE")
                .putExtra("msg_data", "{\"msgid\":5,\"title\":\"开播了\"}".getBytes(StandardCharsets.UTF_8)));
        // The assertions follow the idle directly, so the push has to reach the bus during the
        // broadcast's delivery.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pushes.size());
        // The JSON's msgid and title land in msgId and mTitle.
        assertEquals(5, pushes.get(0).msgId);
        assertEquals("开播了", pushes.get(0).mTitle);
    }
}
