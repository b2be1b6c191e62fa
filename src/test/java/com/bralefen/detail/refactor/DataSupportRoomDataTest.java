package com.bralefen.detail.refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bralefen.bean.chat.ChatMsg;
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
import java.util.List;

import stubserver.LiteServer;

/**
 * What the watch screen loads beside the room's feed: the room's last chat, shown before the live chat, and the
 * room's activity icons; answers for a room left are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataSupportRoomDataTest {
    private LiteServer server;
    private List<ChatMsg> history;
    private LiveRoomConfigBean config;

    @Before
    public void setUp() throws Exception {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadsTheRoomsChatAndIcons() throws Exception {
        DataSupport support = new DataSupport();
        support.setOnGetHistoryMessagesListener((relateid, chatMsgs) -> history = chatMsgs);
        support.setOnLiveRoomConfigListener(new DataSupport.OnLiveRoomConfigListener() {
            @Override
            public void onLiveRoomConfig(LiveRoomConfigBean bean) {
                config = bean;
            }

            @Override
            public void onLiveRoomConfigFailed() {
            }
        });
        support.loadFeed("70003", false);
        support.loadAuthor("70003", "10003");
        support.loadRoomConfig("70003");
        await(() -> history != null && config != null);

        assertEquals(1, history.size());
        assertEquals("唱得真好", history.get(0).text);
        assertNotNull(history.get(0).mAuthorBean);
        assertEquals("10002", history.get(0).mAuthorBean.uid);
        assertEquals(1, config.icon_list.size());

        history = null;
        support.loadAuthor("70003", "10003");
        support.clear();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(null, history);
    }
}
