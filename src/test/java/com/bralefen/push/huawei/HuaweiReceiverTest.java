package com.bralefen.push.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralefen.FeedsTestEnv;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.utils.ReplaceNetHostUtils;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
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
        // the message server's side of the registration, as it is sent
        final String[] body = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pushId/update", exchange -> {
            body[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"errno\":0,\"data\":{}}".getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        ReplaceNetHostUtils.init();
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                    .putExtra("device_token", "hw-token-1".getBytes()));
            ShadowLooper.idleMainLooper();
            FeedsTestEnv.await(() -> body[0] != null);
            assertTrue(body[0], body[0].contains("pushid=hw-token-1") && body[0].contains("type=huawei"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aVendorsPushIsHandledAsTheLongConnectionsAre() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE")
                .putExtra("msg_data", "{\"msgid\":5,\"title\":\"开播了\"}".getBytes(StandardCharsets.UTF_8)));
        ShadowLooper.idleMainLooper();
        assertEquals(1, pushes.size());
        assertEquals(5, pushes.get(0).msgId);
        assertEquals("开播了", pushes.get(0).mTitle);
    }
}
