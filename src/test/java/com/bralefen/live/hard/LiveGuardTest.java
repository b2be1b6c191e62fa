package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.guard.dialog.VirtualGuardDialog;
import com.bralefen.guard.dialog.holder.VirtualPKView;
import com.bralefen.guard.dialog.view.VirtualGuardTabLayout;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.lite.R;
import com.bralefen.live.LiveFragment;
import com.bralefen.views.live.GuardPendantView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The guard on the anchor's live page started from the prepare page: the page's sync pull brings the anchor's guard
 * onto the pendant, whose tap opens the guard dialog as the anchor sees it (the guard on the fight tab, with no gift
 * to attack it). Signed in as 10001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LiveGuardTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = HardLiveActivityTest.hostEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAnchorsGuardPendantOpensTheGuardDialog() throws Exception {
        LiveFragment page = HardLiveActivityTest.goLive().liveFragment;
        GuardPendantView pendant = page.getView().findViewById(R.id.as2);
        FeedsTestEnv.await(() -> FeedsTestEnv.field(pendant, "guardBean") != null);
        GuardAdapterBean guard = FeedsTestEnv.field(pendant, "guardBean");
        assertEquals("10002", guard.getUid());

        // the pendant's tap, as the pendant hands it to the page
        GuardPendantView.GuardOnClickListener tap = FeedsTestEnv.field(pendant, "clickListener");
        tap.onVirtualImageClick(null, 0, guard);
        VirtualGuardDialog dialog = (VirtualGuardDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        VirtualGuardTabLayout tabs = dialog.findViewById(R.id.e6f);
        FeedsTestEnv.await(() -> tabs.getTabItems().size() > 0);
        for (VirtualGuardTabLayout.TabItemView tab : tabs.getTabItems()) {
            if ("fight".equals(tab.getItem().tabType)) {
                tab.performClick();
            }
        }
        // the anchor sees the guard's strength on the fight tab, and picks no gift to attack it
        VirtualPKView fight = ((Map<String, VirtualPKView>) FeedsTestEnv.field(dialog, "pageViewsByType")).get("fight");
        assertEquals("10002", ((com.bralefen.guard.dialog.bean.TabItem) FeedsTestEnv.field(fight, "tabItem")).occupyMessage.uid);
        assertFalse(fight.findViewById(R.id.virtual_pk_gift1).hasOnClickListeners());
        dialog.dismiss();
    }
}
