/*
 * Calls LaShouBaseManager.updateAllWithCheck, then waits until the stored local version becomes
 * "3", which signals the fetched list was saved. Mount, border and medal lookups by id are then
 * checked. Known id 301 gives its description, and unknown id 999 gives a null property and an
 * empty description.
 */
package com.bralefen.lashou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralefen.FeedsTestEnv;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The noble equipment list fetched at start-up, then mounts, borders and medals looked up by id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LaShouBaseManagerTest {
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
    public void updateFetchesTheListAndFindsEquipmentById() throws Exception {
        LaShouBaseManager manager = LaShouBaseManager.getInstance();
        manager.updateAllWithCheck("test");
        // The preference written after the fetch is the only completion signal, so the test polls
        // it.
        FeedsTestEnv.await(() -> "3".equals(PreferenceManagerLite.getString("key_local_version_for_active")));
        assertEquals("3", PreferenceManagerLite.getString("key_local_version_for_active"));
        assertEquals("驾着跑车进场", manager.getMountDescById("301"));
        // Border 401 resolves its effect through getEffectByRule, and that effect's ver is
        // "border401v1".
        assertEquals("border401v1", manager.getBorderById("401").getEffectByRule().ver);
        assertNull(manager.getMountPropertyById("999"));
        // For an unknown id the description is an empty string, not null.
        assertEquals("", manager.getMountDescById("999"));
    }
}
