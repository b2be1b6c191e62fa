/*
 * Drives the app from the home square's hot list into a live room and checks that the enter-time
 * measurement reaches the data-report endpoint exactly once. The test counts reports by posting
 * its own enter_time request to the same URL and subtracting every probe it has sent, so the
 * result reflects only the app's reports. Setup resets the WatchEventHelper singleton so a
 * previous test's state does not carry into this one, and teardown closes the test environment.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.video_render.RenderItemBaseSurface;
import com.bralefen.video_render.SingleBaseGlRenderer;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Click-to-first-frame timing: a tap on a live of the home square, then the room's first frame, reaches the
 * server's data reports once (under NATIVE graphics, as the start runs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchEventHelperTest {
    private FeedsTestEnv env;
    /**
     * Number of enter_time requests this test has posted itself; it is raised before each probe's
     * reply is read, so the reply's count is taken to include the probe just sent (second probe,
     * reply count 3: 3 - 2 = 1 report from the app).
     */
    private int probes;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // The helper is a process-wide singleton, and the test later reads its enterTime field, so
        // it must start from a reset state.
        WatchEventHelper.getInstance().reset();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** The server's count of enter-time reports, less the probes this test sent itself. */
    private long reportsFromTheApp() throws Exception {
        // A one-element array lets the anonymous listener hand back the reply; null means no
        // answer yet and keeps the wait going.
        final JSONObject[] reply = new JSONObject[1];
        JsonRequest request = new JsonRequest(1, HttpConstant.Other.dataReportUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                reply[0] = json;
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // An error stores an empty object so the wait still ends; reading "data" from it
                // then throws a JSONException, failing the test instead of hanging.
                reply[0] = new JSONObject();
            }
        });
        request.addPostParameter("type", "enter_time");
        HttpClient.addRequest(request);
        probes++;
        // The probe is counted before the wait, so a probe whose reply never comes is still
        // subtracted on later calls.
        FeedsTestEnv.await(() -> reply[0] != null);
        return reply[0].getJSONObject("data").getLong("count") - probes;
    }

    @Test
    public void theFirstFrameOfTheTappedLiveIsReportedOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        ExploreHotFragment hot = (ExploreHotFragment) square.getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        RecyclerView list = FeedsTestEnv.layoutList(hot.getBottomView());
        // Robolectric records the started intent without launching it, so the room is built by
        // hand from getNextStartedActivity.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        WatchesListActivity room = Robolectric.buildActivity(WatchesListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        VideoRenderSurfaceViewPlugin view = room.findViewById(R.id.as7);
        // The renderer is looked up by the render view's hashCode, the same key playing() in the
        // room test uses.
        SingleBaseGlRenderer renderer = SingleBaseGlRenderer.getInstance(view.hashCode());
        android.util.SparseArray<RenderItemBaseSurface> surfaces = FeedsTestEnv.field(view, "renderItemSurfaces");
        // the room plays the live and its first frame comes (info 2001)
        FeedsTestEnv.await(() -> {
            // Each poll queues an empty event on the renderer and advances the main looper 100 ms,
            // so both render-side and main-thread work can move on; the wait ends only when a
            // surface sits in slot 0 and enterTime reads 0.
            renderer.SyncQueueEvent(0, () -> { });
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return surfaces.get(0) != null && (long) FeedsTestEnv.field(WatchEventHelper.getInstance(), "enterTime") == 0;
        });
        long reports = 0;
        // Up to 50 polls, 20 ms apart plus each request's time, stop as soon as one report is
        // counted.
        for (int i = 0; i < 50 && reports < 1; i++) {
            Thread.sleep(20);
            reports = reportsFromTheApp();
        }
        // The extra 200 ms lets a late duplicate report land before asserting exactly one.
        Thread.sleep(200);
        assertEquals(1, reportsFromTheApp());
        // the server keeps the time the app measured (ms from the tap), not its own clock
        java.util.Map<?, ?> report = env.serverList("reports").stream().filter(r -> "70001".equals(r.get("relateid"))).findFirst().get();
        // A wall-clock timestamp in milliseconds would be far above 60000, so this bound separates
        // a measured duration from a server timestamp.
        assertTrue(Long.parseLong(String.valueOf(report.get("time"))) < 60000);
    }
}
