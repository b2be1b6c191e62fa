/*
 * Checks the SEI manager singleton in three ways. Incoming SEI JSON is dispatched only when its
 * version is newer than the last one seen for that type. Face points are serialized as ratios of
 * the frame size beside a platform entry. A room opened from a feed passes its player's SEI on
 * until the room switches to audio mode. The manager is shared across tests, so state from one
 * test can reach the next.
 */
package com.bralefen.live.sei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.PointF;

import org.json.JSONObject;
import org.junit.Test;
import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.video_render.CloudPlayerRender;
import com.bralefen.video_render.RenderItemBaseSurface;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SeiManagerTest {

    private final List<String> dispatched = new ArrayList<>();

    /**
     * Feeds the bytes in, then idles the main looper every 10 ms until the expected number of
     * dispatches arrives or 5 s pass. The extra 100 ms wait and idle let an unwanted dispatch show
     * up as well. Without it, the older-version case would pass at once, because the count already
     * equals 1.
     */
    private void receive(SeiManager manager, String sei, int expected) throws Exception {
        manager.onSeiData(sei.getBytes("utf-8"));
        long end = System.currentTimeMillis() + 5000;
        while (dispatched.size() < expected && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void incomingSeiIsDispatchedOnlyForNewerVersions() throws Exception {
        SeiManager manager = SeiManager.getInstance();
        manager.reset();
        manager.setDispatchSei((type, bean) -> dispatched.add(type + ":" + bean.d.optInt("st")));

        receive(manager, "{\"1\":{\"v\":2,\"st\":1}}", 1);
        receive(manager, "{\"1\":{\"v\":1,\"st\":0}}", 1);
        // Version 1 is older than 2 and is dropped. Version 3 is newer and is dispatched, with st
        // 0.
        receive(manager, "{\"1\":{\"v\":3,\"st\":0}}", 2);

        assertEquals(2, dispatched.size());
        assertEquals("1:1", dispatched.get(0));
        assertEquals("1:0", dispatched.get(1));
        manager.setListener(null);
    }

    @Test
    public void facePointsAreSentAsRatiosWithTheSelfEntry() throws Exception {
        SeiManager manager = SeiManager.getInstance();
        manager.updateFacePoints(new PointF[]{new PointF(300, 400)}, 1080, 1920);

        byte[] bytes = manager.serializeBeans();
        assertNotNull(bytes);
        JSONObject json = new JSONObject(new String(bytes, "utf-8"));
        // 300 / 1080 = 0.27777 and 400 / 1920 = 0.20833. Scaled by 10000 and rounded, they give
        // 2778 and 2083.
        assertEquals("2778,2083", json.getJSONObject("2").getString("f"));
        assertEquals("android", json.getJSONObject("0").getString("p"));
    }

    /** In a room opened from a feed, the anchor's stream tells the player it went voice-only: the room follows. */
    @Test
    @Config(application = BaseApplication.class)
    public void theRoomsPlayerHandsItsSeiOn() throws Exception {
        FeedsTestEnv env = new FeedsTestEnv();
        try {
            WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
            VideoRenderSurfaceViewPlugin picture = FeedsTestEnv.field(room, "videoRenderView");
            QHVCPlayer player = FeedsTestEnv.awaitValue(() -> {
                RenderItemBaseSurface anchor = FeedsTestEnv.<android.util.SparseArray<RenderItemBaseSurface>>field(picture, "renderItemSurfaces").get(0);
                Object item = anchor == null ? null : FeedsTestEnv.field(FeedsTestEnv.field(anchor, "renderItem"), "mDoRenderItem");
                return item instanceof CloudPlayerRender ? FeedsTestEnv.<QHVCPlayer>field(item, "player") : null;
            });
            // The version is the current time in milliseconds, so it is newer than the small
            // versions the shared manager kept from the other tests.
            String sei = "{\"1\":{\"v\":" + System.currentTimeMillis() + ",\"st\":1,\"bg\":\"http://image.streamapp.example/bg/1.jpg\"}}";
            // Calls the SEI listener stored on the player directly, as the stream would.
            FeedsTestEnv.<IQHVCPlayerAdvanced.OnSeiMetaListener>field(player, "seiMetaListener").onSeiMeta(0, 0, sei.getBytes("utf-8"));
            FeedsTestEnv.await(() -> FeedsTestEnv.<Boolean>field(room, "audioMode"));
        } finally {
            env.close();
        }
    }
}
