package com.bralefen.detail.refactor.livefeature.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A viewer links mic with the anchor from the room: the bar's link button and the camera preview's start ask the
 * anchor (LinkPro/connect), the anchor's invite over the long connection starts the viewer's publish in the link
 * SDK's channel, and leaving the room ends the link.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkWatchTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        env.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aViewerAsksTheAnchorAndPublishesOnItsInvite() throws Exception {
        WatchesListActivity room = applyToLink(env, R.id.preview_mode_video);
        FeedsTestEnv.await(() -> applies(env).contains("10002"));

        assertFalse(room.findViewById(R.id.d56).isShown());

        // the anchor takes the viewer on: its invite comes as a push of the long connection; the link shows in its window,
        // and holds past the room's next two sync pulls (every 3 s), which list the viewer on the mic
        LinkWatchWrapper link = takenOn(env, room);
        long from = System.currentTimeMillis();
        FeedsTestEnv.await(() -> System.currentTimeMillis() - from > 6500);
        FeedsTestEnv.awaitQuiet(() -> true);
        assertEquals("sn_link_10002", FeedsTestEnv.field(link, "publishStreamId"));
        assertTrue(link.joinedChannel && link.getLinkManager().isLinking());
        View window = link.getLinkManager().getLinkVideoView("10002");
        assertTrue(window.isShown());

        // on the mic, the link button opens the link's controls: closing and confirming ends the link
        room.findViewById(R.id.p_).performClick();
        ViewGroup controls = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        controls.getChildAt(controls.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        FeedsTestEnv.await(() -> !applies(env).contains("10002"));
        assertEquals(null, FeedsTestEnv.field(link, "publishStreamId"));
        assertFalse(link.getLinkManager() != null && link.getLinkManager().isLinking());
        assertFalse(window.isShown());

        // a second link in the same visit (the first-use swipe guide over the room hidden by a tap): the preview's
        // 开始连麦 and the anchor's invite join the link's channel again
        FeedsTestEnv.tap(room.findViewById(R.id.ea6));
        FeedsTestEnv.tap(room.findViewById(R.id.p_));
        awaitPreview();
        FeedsTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.qs));
        assertEquals("sn_link_10002", FeedsTestEnv.field(takenOn(env, room), "publishStreamId"));
    }

    /**
     * The viewer (10002, camera and mic granted) opens room 70001, taps the link button, picks the preview's mode
     * (its view's id; 0 keeps the default) and applies, by a finger's taps on the preview.
     */
    public static WatchesListActivity applyToLink(FeedsTestEnv env, int mode) throws Exception {
        env.signIn("13800000002", "lite123");
        FeedsTestEnv.startApp();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        room.findViewById(R.id.p_).performClick();
        awaitPreview();
        if (mode != 0) {
            FeedsTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(mode));
        }
        FeedsTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.qs));
        return room;
    }

    /** Waits for the link preview's 开始连麦 (bounded: a render request held for its GL step posts itself again, which an idle would run for good). */
    private static void awaitPreview() throws InterruptedException {
        FeedsTestEnv.await(() -> {
            View start = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.qs);
            return start != null && start.isShown() && start.getWidth() > 0;
        });
    }

    /**
     * The anchor (10001) takes the applied viewer on as its live page asks it (/link/invite), once the server lists the
     * viewer's request (as the anchor's list of requests would show it): the link, once in its channel.
     */
    public static LinkWatchWrapper takenOn(FeedsTestEnv env, WatchesListActivity room) throws Exception {
        LinkWatchWrapper link = FeedsTestEnv.field(room, "linkWatchWrapper");
        FeedsTestEnv.await(() -> FeedsTestEnv.field(link, "linkManager") != null && applies(env).contains("10002"));
        env.post("10001", "/link/invite", "liveid=70001&uid=10002&other_liveid=&source=list&pk_method=0&pk_type=0");
        FeedsTestEnv.await(() -> link.joinedChannel);
        return link;
    }

    /** The viewers asking to link with live 70001 at the server (a copy, taken under the lock its handlers hold). */
    @SuppressWarnings("unchecked")
    private static List<Object> applies(FeedsTestEnv env) {
        synchronized (env.server) {
            Object liveApplies = ((Map<String, Object>) ((Map<String, Object>) FeedsTestEnv.field(env.server, "data")).getOrDefault("linkApplies", Map.of())).get("70001");
            return liveApplies == null ? List.of() : new ArrayList<>((List<Object>) liveApplies);
        }
    }
}
