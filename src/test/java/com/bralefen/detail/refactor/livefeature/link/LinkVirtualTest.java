package com.bralefen.detail.refactor.livefeature.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;
import com.bralefen.virtuallive.manager.VirtualLiveManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A viewer links from the room as a virtual avatar (the preview's AR mode): on the mic, the avatar shows in the
 * room's picture, and the link's controls offer the avatar's role and background, each opening the avatar picker on
 * its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkVirtualTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        VirtualLiveManager.setLiveMode("video");
        env.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anAvatarLinkOffersTheRoleAndTheBackgroundPickers() throws Exception {
        WatchesListActivity room = LinkWatchTest.applyToLink(env, R.id.preview_mode_ar);
        assertEquals("ar", VirtualLiveManager.getLiveMode());
        LinkWatchTest.takenOn(env, room);
        // the avatar shows in the room's picture in place of the camera
        Object renderer = FeedsTestEnv.field(room, "videoRenderView");
        FeedsTestEnv.await(() -> FeedsTestEnv.field(renderer, "liveCartoonLayer") != null);

        room.findViewById(R.id.p_).performClick();
        button(R.string.link_ctrl_virtual_role).performClick();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.bjf);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.a0y).getVisibility());
        assertTrue(((ViewGroup) picker).getChildCount() > 0);

        ShadowDialog.getLatestDialog().dismiss();
        room.findViewById(R.id.p_).performClick();
        button(R.string.link_ctrl_virtual_background).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.a0q).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.a0y).getVisibility());
    }

    /** The button of the link's control panel (the latest dialog) that reads text. */
    private static View button(int text) {
        ViewGroup panel = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        String label = RuntimeEnvironment.getApplication().getString(text);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (label.contentEquals(((TextView) panel.getChildAt(i)).getText())) {
                return panel.getChildAt(i);
            }
        }
        throw new AssertionError("no " + label);
    }
}
