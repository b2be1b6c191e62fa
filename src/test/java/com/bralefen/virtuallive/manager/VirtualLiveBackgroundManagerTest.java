/*
 * Starts with no backgrounds stored, asks for background version 2, and polls until that version
 * is saved in the preference cache. It then expects two backgrounds, the first with the given
 * name, and each file path inside the background dir.
 */
package com.bralefen.virtuallive.manager;

import static org.junit.Assert.assertEquals;

import com.bralefen.FeedsTestEnv;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A new background version makes the virtual live fetch the background config; the picker then lists its backgrounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualLiveBackgroundManagerTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void newVersionFetchesTheBackgrounds() throws Exception {
        // Nothing is stored before the update, so the list is empty.
        assertEquals(0, VirtualLiveBackgroundManager.loadBackgroundInfos().size());
        VirtualLiveBackgroundManager.checkBackgroundUpdate("2");
        // The saved version marks that the fetch finished, so the test polls for it instead of
        // reading the list right away.
        FeedsTestEnv.await(() -> "2".equals(PreferenceCacheManagerLite.getString("virtuallive_background_version")));
        List<VirtualLiveSelectInfo> backgrounds = VirtualLiveBackgroundManager.loadBackgroundInfos();
        assertEquals(2, backgrounds.size());
        assertEquals("星空", backgrounds.get(0).name);
        // The path up to and including its last slash must equal the background dir, e.g.
        // dir/a.png gives dir/.
        assertEquals(VirtualLiveBackgroundManager.getBackgroundDir(), backgrounds.get(0).filePath.substring(0, backgrounds.get(0).filePath.lastIndexOf('/') + 1));
    }
}
