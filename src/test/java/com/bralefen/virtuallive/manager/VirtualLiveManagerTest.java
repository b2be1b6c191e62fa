/*
 * Signs in, saves role id 0, and loads the hall data through VirtualHallDataManager's listener,
 * waiting until it arrives. The current select info is then expected to be the user's own look,
 * with thumbnail, gender and worn items from the hall and no uid in its person info.
 */
package com.bralefen.virtuallive.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Going live as a virtual image: with no role picked, the user's own look from the hall is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualLiveManagerTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void withNoRolePickedTheUsersOwnLookIsUsed() throws Exception {
        // Role id 0 is saved; the assertions below expect it to make the user's own look be used.
        VirtualLiveRoleManager.saveSelectedRoleId(0);
        // One-element array so the anonymous listener can hand the loaded info back to the test.
        final VirtualHallImageInfo[] loaded = new VirtualHallImageInfo[1];
        VirtualHallDataManager.getInstance().refresh(new VirtualHallDataManager.IVirtualHallDataListener() {
            @Override
            public void onDataLoaded(VirtualHallImageInfo info) {
                loaded[0] = info;
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        FeedsTestEnv.await(() -> loaded[0] != null);

        // Read only after the hall data arrived, since the own look is built from it.
        VirtualLiveSelectInfo info = VirtualLiveManager.getCurrentSelectInfo();
        assertTrue(info.isSelf);
        assertEquals("http://image.streamapp.example/virtual/10002.png", info.thumbnail);
        assertEquals("female", info.personInfo.gender);
        // The worn items are compared in order.
        assertEquals(Arrays.asList("hair_3", "dress_7"), info.personInfo.listWears);
        assertNull(info.personInfo.uid);
    }
}
