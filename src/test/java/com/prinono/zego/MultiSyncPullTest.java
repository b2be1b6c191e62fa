package com.prinono.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.dylayout.DyManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.LiteServer;

/** The room's sync keys pulled from the server stand-in; the pulled layout shown by DyManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiSyncPullTest {
    private LiteServer server;
    private final AtomicReference<MultiSyncData> pulled = new AtomicReference<>();
    private final MultiSyncListener listener = pulled::set;

    @Before
    public void setUp() throws Exception {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
    }

    @After
    public void tearDown() {
        MultiSyncPull.Companion.get().removeListener(listener);
        MultiSyncPull.Companion.get().removeKey("live_layout");
        MultiSyncPull.Companion.get().removeKey("link_room");
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

    @Test
    public void thePulledLayoutIsShown() throws Exception {
        MultiSyncPull pull = MultiSyncPull.Companion.get();
        pull.addKey("live_layout", "70001");
        pull.addKey("link_room", "gone");
        pull.addListener(listener);
        long end = System.currentTimeMillis() + 10000;
        while ((pulled.get() == null || pulled.get().getValue("link_room") == null) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        MultiSyncData data = pulled.get();
        assertFalse(data.getValue("link_room").exists());
        SyncValue layout = data.getValue("live_layout");
        assertTrue(layout.exists());

        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        DyManager manager = new DyManager();
        manager.bindContainers(container, new FrameLayout(context), context);
        manager.showView(manager.createRootView(layout.getData()));
        TextView title = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals("三人连麦", title.getText().toString());
    }
}
