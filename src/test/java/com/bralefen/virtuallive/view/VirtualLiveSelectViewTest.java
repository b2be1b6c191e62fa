/*
 * The first test fetches background version 2 and builds the picker on its background tab. It
 * clicks the second item twice and expects one listener call with position 1, with that
 * background's file path kept under the user id followed by virtuallive_link_background_select.
 * The second test saves role id 999, builds the picker on its role tab, and expects a click on the
 * first item to save role id 0.
 */
package com.bralefen.virtuallive.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.manager.VirtualLiveBackgroundManager;
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The link's virtual-live picker: picking a background keeps it and tells the room, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualLiveSelectViewTest {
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
    public void pickingABackgroundKeepsItAndTellsTheListener() throws Exception {
        VirtualLiveBackgroundManager.checkBackgroundUpdate("2");
        // Polling for the saved version makes sure the backgrounds are stored before the view
        // reads them.
        FeedsTestEnv.await(() -> "2".equals(PreferenceCacheManagerLite.getString("virtuallive_background_version")));
        VirtualLiveSelectView view = new VirtualLiveSelectView(RuntimeEnvironment.getApplication());
        // picked[0] holds the last position, starting at -1 so no call is noticeable; picked[1]
        // counts the calls.
        final int[] picked = {-1, 0};
        view.setListener(new VirtualLiveSelectView.VirtualSelectListener() {
            @Override
            public void onRoleSelected(VirtualLiveSelectInfo info, int position) {
            }

            @Override
            public void onBackgroundSelected(VirtualLiveSelectInfo info, int position) {
                picked[0] = position;
                picked[1]++;
            }

            @Override
            public void onEditRequested() {
            }
        });
        // The background tab is filled from the two backgrounds stored by the update above.
        view.refreshWithBackgroundTab();
        ViewGroup backgrounds = view.findViewById(R.id.biy);
        assertEquals(2, backgrounds.getChildCount());

        backgrounds.getChildAt(1).performClick();
        // Clicking the already picked item again is expected not to call the listener, so the
        // count below stays 1.
        backgrounds.getChildAt(1).performClick();
        assertEquals(1, picked[0]);
        assertEquals(1, picked[1]);
        // The key is the user id with the suffix appended, so each user keeps their own pick.
        String kept = PreferenceCacheManagerLite.getString(UserUtilsLite.getUserId() + "virtuallive_link_background_select");
        // The kept value is the file path of background 1, the one clicked.
        assertEquals(VirtualLiveBackgroundManager.loadBackgroundInfos().get(1).filePath, kept);
    }

    @Test
    public void ownImageCanBePickedWhenTheKeptRoleIsNotListed() {
        // Saved before the view is built, so the view starts from role id 999.
        VirtualLiveRoleManager.saveSelectedRoleId(999);
        VirtualLiveSelectView view = new VirtualLiveSelectView(RuntimeEnvironment.getApplication());
        view.refreshWithRoleTab();
        ViewGroup roles = view.findViewById(R.id.bjf);
        // Clicking the first role item is expected to save role id 0.
        roles.getChildAt(0).performClick();
        assertEquals(0, VirtualLiveRoleManager.getLastSelectedRoleId());
    }
}
