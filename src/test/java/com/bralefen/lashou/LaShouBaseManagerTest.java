package com.bralefen.lashou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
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

import stubserver.LiteServer;

/**
 * The noble equipment list fetched at start-up, then mounts, borders and medals looked up by id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LaShouBaseManagerTest {
    private LiteServer server;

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

    @Test
    public void updateFetchesTheListAndFindsEquipmentById() throws Exception {
        LaShouBaseManager manager = LaShouBaseManager.getInstance();
        manager.updateAllWithCheck("test");
        long end = System.currentTimeMillis() + 10000;
        while (!"3".equals(PreferenceManagerLite.getString("key_local_version_for_active")) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("3", PreferenceManagerLite.getString("key_local_version_for_active"));
        assertEquals("驾着跑车进场", manager.getMountDescById("301"));
        assertEquals("border401v1", manager.getBorderById("401").getEffectByRule().ver);
        assertNull(manager.getMountPropertyById("999"));
        assertEquals("", manager.getMountDescById("999"));
    }
}
