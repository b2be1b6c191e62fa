/*
 * Checks the guard pendant two ways: bound directly in a bare activity with a guard ending 60
 * seconds ahead, and shown by a room whose server data already names an occupying guard. The first
 * test drives the paused main looper: after one idle the listener reports playing and the pendant
 * and its as3 child are visible, and after 61 more seconds playing stops and the pendant is
 * INVISIBLE. The second test waits for the room's pendant, taps the player's guide view and then
 * the guard, and expects a dialog to be showing. Only the Listener's onPlayingChanged writes the
 * shared playing array.
 */
package com.bralefen.views.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.lite.R;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.prinono.zego.PlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class GuardPendantViewTest {
    /**
     * One-element array written by Listener.onPlayingChanged and read by the first test's
     * assertions.
     */
    private final boolean[] playing = new boolean[1];

    @Test
    public void aGuardShowsItsCardUntilItsTimeIsOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuardPendantView pendant = new GuardPendantView(activity, null);
        activity.setContentView(pendant);
        // The plugin below carries the same live id, l1, as the pendant.
        pendant.setLiveId("l1");
        VirtualPKInfo.Plugin plugin = new VirtualPKInfo.Plugin();
        plugin.liveId = "l1";
        plugin.uid = "u1";
        plugin.nickname = "guard";
        plugin.is_user_image = 1;
        // endTime is on the elapsedRealtime clock, 60 000 ms ahead; under Robolectric that clock
        // only moves as the main looper is advanced.
        plugin.endTime = SystemClock.elapsedRealtime() + 60_000;
        pendant.bindGuard(GuardAdapterBean.toGuardAdapterBean(plugin, false), new Listener());
        // Runs the posted work without moving the clock, so the guard is shown while its 60
        // seconds are still ahead.
        ShadowLooper.idleMainLooper();

        assertTrue(playing[0]);
        assertEquals(View.VISIBLE, pendant.getVisibility());
        assertEquals(View.VISIBLE, pendant.findViewById(R.id.as3).getVisibility());

        // Moves the clock 61 s, one second past the end time, so the countdown finishes and the
        // pendant hides as INVISIBLE rather than GONE.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(playing[0]);
        assertEquals(View.INVISIBLE, pendant.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theRoomShowsTheGuardThatOccupiesIt() throws Exception {
        FeedsTestEnv env = new FeedsTestEnv();
        try {
            // the guard 10002 occupies room 70001 for ten minutes: the room's pull of "imageOccupy" gets it
            Map<String, Object> data = FeedsTestEnv.field(env.server, "data");
            // endTime here is in epoch seconds (currentTimeMillis divided by 1000), not the
            // elapsedRealtime milliseconds the first test sets on its plugin.
            Map<String, Object> guard = new LinkedHashMap<>(Map.of("liveId", "70001", "uid", "10002", "nickname", "鹿鹿",
                    "is_user_image", 1, "giftLevel", 2, "endTime", System.currentTimeMillis() / 1000 + 600));
            ((Map<String, Object>) data.get("sync")).put("imageOccupy", new LinkedHashMap<>(Map.of("70001", guard)));
            WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
            View pendant = room.findViewById(R.id.as2);
            FeedsTestEnv.await(() -> pendant.getVisibility() == View.VISIBLE && pendant.findViewById(R.id.as3).getVisibility() == View.VISIBLE);
            // a finger on the guard opens its card
            FeedsTestEnv.tap(FeedsTestEnv.<PlayView>field(room, "playView").guideView);
            // The guide-view tap comes first, and the dialog is only checked after the tap on as3.
            FeedsTestEnv.tap(pendant.findViewById(R.id.as3));
            // Advances the main looper one second so the work started by the tap runs before the
            // dialog is checked.
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Closed in finally because this test makes its own env instead of using setUp and
            // tearDown.
            env.close();
        }
    }

    /**
     * Records only onPlayingChanged; the other callbacks are empty because no test checks them.
     */
    private class Listener implements GuardPendantView.GuardOnClickListener {
        @Override public void onPlayingChanged(boolean isPlaying) { playing[0] = isPlaying; }
        @Override public void onCountdownTick(String timeStr) { }
        @Override public void onVirtualImageClick(VirtualImageTextureView.PngVirtualArray a, long time, GuardAdapterBean bean) { }
        @Override public void onUserMiniClick(AuchorBean authorBean, String anchorId) { }
        @Override public void onInvadeClick(String uid, String liveId, String anchorId) { }
        @Override public void onPngReady(VirtualImageTextureView.PngVirtualArray a, long time) { }
        @Override public void onDragging(boolean isDragging) { }
    }
}
