/*
 * Drives a room into a started link through LinkWatchTest's helpers, then reads the render view's
 * item surfaces to check that slot 0 holds the anchor, slot 1 the viewer, and that the view shares
 * the link worker's host-in engine. It then ends the link through the room's controls and their
 * confirm dialog, and waits for slot 1 to empty. RxJava's new-thread scheduler is swapped for
 * trampoline around each test.
 */
package com.bralefen.video_render;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchTest;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.lite.R;
import com.qihoo.livecloudrefactor.hostin.main.WorkerThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Link compositing in a room: once the anchor takes the viewer on, the room's picture holds the
 * viewer's own camera beside the anchor's stream, with the link engine; ending the link takes the
 * camera out again.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRenderTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        // With trampoline, work subscribed on Schedulers.newThread() runs at once on the calling
        // thread, so the link's background steps finish inside the test's waits.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        // RxJavaPlugins holds process-wide hooks; resetting them keeps the trampoline out of later
        // tests.
        RxJavaPlugins.reset();
        env.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aStartedLinkComposesTheViewersCameraWithTheAnchor() throws Exception {
        WatchesListActivity room = LinkWatchTest.applyToLink(env, 0);
        LinkWatchWrapper link = LinkWatchTest.takenOn(env, room);

        VideoRenderSurfaceViewPlugin view = FeedsTestEnv.field(room, "videoRenderView");
        // Slot 1 fills only once the link is composed, so the test waits for it before reading
        // either slot.
        FeedsTestEnv.await(() -> view.renderItemSurfaces.get(1) != null);
        RenderItemInfo anchor = view.renderItemSurfaces.get(0).getRenderItemInfo();
        RenderItemInfo viewer = view.renderItemSurfaces.get(1).getRenderItemInfo();
        assertEquals("10001", anchor.uid);
        assertEquals("10002", viewer.uid);
        assertEquals(RenderItemInfo.RenderType.LinkGL, viewer.renderType);
        assertEquals("sn_link_10002", viewer.sn);
        WorkerThread worker = FeedsTestEnv.field(link, "worker");
        // The same engine object on both sides shows the render view takes the viewer's video from
        // the link's engine.
        assertEquals(worker.getHostInEngine(), FeedsTestEnv.field(view, "hostInEngine"));

        // ending the link from its controls takes the viewer's camera out of the picture
        room.findViewById(R.id.p_).performClick();
        // The controls are the first child of the latest dialog's content frame; their last child
        // ends the link and opens a confirm dialog.
        ViewGroup controls = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        controls.getChildAt(controls.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        FeedsTestEnv.await(() -> view.renderItemSurfaces.get(1) == null);
        // Slot 0 keeps the anchor after the viewer leaves.
        assertEquals("10001", view.renderItemSurfaces.get(0).getRenderItemInfo().uid);
    }
}
