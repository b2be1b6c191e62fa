package com.bralefen.virtuallive.manager;

import static org.junit.Assert.assertEquals;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.utils.ReplaceNetHostUtils;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;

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
 * A new background version makes the virtual live fetch the background config; the picker then lists its backgrounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualLiveBackgroundManagerTest {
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
    public void newVersionFetchesTheBackgrounds() throws Exception {
        assertEquals(0, VirtualLiveBackgroundManager.loadBackgroundInfos().size());
        VirtualLiveBackgroundManager.checkBackgroundUpdate("2");
        long end = System.currentTimeMillis() + 10000;
        while (!"2".equals(PreferenceCacheManagerLite.getString("virtuallive_background_version")) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        List<VirtualLiveSelectInfo> backgrounds = VirtualLiveBackgroundManager.loadBackgroundInfos();
        assertEquals(2, backgrounds.size());
        assertEquals("星空", backgrounds.get(0).name);
        assertEquals(VirtualLiveBackgroundManager.getBackgroundDir(), backgrounds.get(0).filePath.substring(0, backgrounds.get(0).filePath.lastIndexOf('/') + 1));
    }
}
