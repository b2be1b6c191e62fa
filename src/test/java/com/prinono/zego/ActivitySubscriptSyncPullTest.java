package com.prinono.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.ReplaceNetHostUtils;
import com.prinono.zego.bean.LiveRoomConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;

import stubserver.LiteServer;

/**
 * The room's activity icons: the sync pull fetches the room's config at once and hands the room's icons and those of
 * every room to its callback; once stopped it hands on nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivitySubscriptSyncPullTest {
    private LiteServer server;
    private LiveRoomConfigBean received;

    @Before
    public void setUp() throws Exception {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
    }

    @After
    public void tearDown() {
        ActivitySubscriptSyncPull.Companion.getInstance().stopSync();
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

    @Test
    public void fetchesTheRoomsIconsUntilStopped() throws Exception {
        ActivitySubscriptSyncPull pull = ActivitySubscriptSyncPull.Companion.getInstance();
        pull.start("10001", "70001", new LivingRoomRequestManager.RequestManagerCallBack() {
            @Override
            public void onSuccess(LiveRoomConfigBean bean) {
                received = bean;
            }

            @Override
            public void onFailed() {
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (received == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(received);
        assertEquals(2, received.icon_list.size());
        assertEquals("act_daily", received.icon_list.get(0).activity_id);
        assertEquals("act_spring", received.icon_list.get(1).activity_id);
        assertFalse(received.icon_list.get(0).isHost);

        pull.stopSync();
        received = null;
        pull.fetchConfig();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(null, received);
    }
}
