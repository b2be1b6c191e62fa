/*
 * Checks the child-mode watch path end to end: with child mode on and a password set, the home
 * square's hot list is loaded, its second item is clicked, and the intent that click starts is
 * asserted to target WatchChildModeActivity before it is built from that same intent. The test
 * then waits on the render view's first surface slot, flips the phone's call state, and clicks two
 * views, checking each outcome in turn. Each step depends on the one before, so the order of calls
 * matters.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.childmode.ChildModeOpenActivity;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.video_render.RenderItemBaseSurface;
import com.bralefen.video_render.SingleBaseGlRenderer;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Watching in child mode: a feed tap on the home square while child mode is locked opens the child-mode page, the
 * feed's stream plays in the render view, a ringing call mutes it, the bottom bar opens the child-mode page and the close button leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchChildModeActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    /**
     * Child mode is switched off through the same static setter the test used, before the
     * environment is closed, so the next test starts with it off.
     */
    @After
    public void tearDown() {
        PreferenceManagerLite.setChildModeEnabled(false);
        env.close();
    }

    @Test
    public void aFeedTapPlaysTheFeedsStreamAndCloses() throws Exception {
        // Child mode and its password are set before the app starts and the main window is built,
        // so the feed click below opens the child-mode page.
        PreferenceManagerLite.setChildModeEnabled(true);
        PreferenceManagerLite.setChildModePassword("1234");
        FeedsTestEnv.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        ExploreHotFragment hot = (ExploreHotFragment) square.getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        RecyclerView list = FeedsTestEnv.layoutList(hot.getBottomView());
        // Adapter position 1 is the list's second item; the asserted stream and uid below belong
        // to that feed.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchChildModeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WatchChildModeActivity> controller = Robolectric.buildActivity(WatchChildModeActivity.class, intent).setup();
        WatchChildModeActivity activity = controller.get();

        VideoRenderSurfaceViewPlugin view = activity.findViewById(R.id.as7);
        SingleBaseGlRenderer renderer = SingleBaseGlRenderer.getInstance(view.hashCode());
        android.util.SparseArray<RenderItemBaseSurface> surfaces = FeedsTestEnv.field(view, "renderItemSurfaces");
        // Each pass queues an empty event on the renderer and idles the main looper, so queued
        // render requests have run before slot 0 is read.
        FeedsTestEnv.await(() -> {
            renderer.SyncQueueEvent(0, () -> { });
            shadowOf(Looper.getMainLooper()).idle();
            return surfaces.get(0) != null;
        });
        assertEquals("sn_70001", surfaces.get(0).getRenderItemInfo().sn);
        assertEquals("10001", surfaces.get(0).getRenderItemInfo().uid);

        // The view's initFlag starts false and must be true after the ringing state is set and the
        // looper idled; the test takes this as the stream muted.
        assertFalse(FeedsTestEnv.<Boolean>field(view, "initFlag"));
        shadowOf(activity.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FeedsTestEnv.<Boolean>field(view, "initFlag"));

        activity.findViewById(R.id.aed).performClick();
        assertEquals(ChildModeOpenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.bmb).performClick();
        assertTrue(activity.isFinishing());
        // A click only marks the activity as finishing, so the controller takes it through pause,
        // stop and destroy.
        controller.pause().stop().destroy();
    }
}
