/*
 * Binds an ExternalGiftSequenceManager to a real PlayBottomView and records every bean the manager
 * hands to showSequence. A bean reaches the manager along two paths: a network request and send
 * through a local LiteServer stub, or sync pushes built in memory and fed to onMultiSyncData. The
 * button's first child holds the label the tests read, such as a gift name with an "x3" count. The
 * number of recorded beans tells whether a push was accepted. Before the view is built, the app
 * environment and Fresco must be initialized.
 */
package com.bralefen.detail.refactor.livefeature.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.PopupExternalGiftSequenceTips;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.PlayBottomView;
import com.prinono.zego.SyncValue;
import com.bralefen.utils.ReplaceNetHostUtils;

import stubserver.LiteServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one-tap gift sequence: a tap sends the room's free gift through the server; a room's sync push: a newer version reaches the bar's button and the room, an
 * older one is dropped, and a task with no sends left makes the button cool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExternalGiftSequenceManagerTest {

    private Activity activity;
    private ExternalGiftSequenceManager manager;
    /**
     * Each showSequence call appends here, so its size counts the sequences the manager accepted.
     */
    private final List<ExternalGiftSequenceBean> shown = new ArrayList<>();

    /**
     * The order is: activity, then app env, then Fresco (only once per process, guarded by
     * hasBeenInitialized), then the bar. The callback reports no sequence showing and returns no
     * tips popup.
     */
    private PlayBottomView bindBar() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        PlayBottomView bar = new PlayBottomView(activity, null);
        manager = ExternalGiftSequenceManager.Companion.create();
        manager.bindView(bar, new ExternalGiftSequenceCallback() {
            @Override
            public void showSequence(ExternalGiftSequenceBean bean) {
                shown.add(bean);
            }

            @Override
            public boolean isSequenceShowing() {
                return false;
            }

            @Override
            public void resetSequence() {
            }

            @Override
            public PopupExternalGiftSequenceTips createSequenceTips(String gifts) {
                return null;
            }
        });
        return bar;
    }

    private static String label(ExternalGiftSequenceView button) {
        // Assumes the button's first child is the TextView carrying the gift name and remaining
        // count.
        return ((TextView) button.getChildAt(0)).getText().toString();
    }

    @Test
    public void oneTapSendSpendsAFreeSend() throws Exception {
        // Port 0 lets the stub server pick a free port, which is then handed over through the
        // system property that ReplaceNetHostUtils.init reads.
        LiteServer server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        try {
            ReplaceNetHostUtils.init();
            ExternalGiftSequenceView button = bindBar().getSequenceView();
            // commit writes synchronously, so the uid and token are in place before the request
            // below is made as user 10002.
            RuntimeEnvironment.getApplication().getSharedPreferences("user", android.content.Context.MODE_PRIVATE).edit()
                    .putString("uid", "10002").putString("token", "t10002").commit();
            manager.setFeedId("70001");
            manager.requestSequence("10001", "70001");
            await(() -> shown.size() == 1);
            assertEquals("玫瑰x3", label(button));

            // One send spends one free send: the count on the label drops from x3 to x2.
            manager.trySendGift(activity, "10001", 1, "70001", "");
            await(() -> shown.size() == 2);
            assertEquals("玫瑰x2", label(button));
        } finally {
            // Clearing the property and calling init again points requests back away from the stub
            // before the server stops, so later tests do not hit a dead port.
            System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
            ReplaceNetHostUtils.init();
            server.stop();
        }
    }

    /**
     * Polls for up to 10 s and idles the main looper each round so that posted callbacks run. On
     * timeout it returns quietly, and the next assertion reports the failure.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void syncPushShowsNewerSequencesOnTheButton() throws Exception {
        PlayBottomView bar = bindBar();
        manager.setFeedId("70001");
        ExternalGiftSequenceView button = bar.getSequenceView();

        // Version 5 is accepted: one bean is shown with count 3, and the button is not cooling
        // because usable is 3 and coolTime is 0.
        manager.onMultiSyncData(push(5, 1, 3, 0), "70001");
        assertEquals(1, shown.size());
        assertEquals("小心心x3", label(button));
        assertFalse(button.isCooling());

        // Version 4 is older than the applied 5, so it is dropped: nothing new is shown and the
        // button's bean still has usable 3, not 9.
        manager.onMultiSyncData(push(4, 2, 9, 0), "70001");
        assertEquals(1, shown.size());
        assertEquals(3, button.getSequenceBean().taskInfo.usableNum);

        // Version 6 with usable 0 and coolTime 30 is newer, so it is shown and puts the button
        // into cooling.
        manager.onMultiSyncData(push(6, 3, 0, 30), "70001");
        assertEquals(2, shown.size());
        assertTrue(button.isCooling());
    }

    @Test
    public void aStalePushDoesNotLetTheAppliedVersionInAgain() throws Exception {
        bindBar();
        manager.setFeedId("70001");
        // The versions arrive as 6, 4, 6. The stale 4 must not lower the remembered version, so
        // the second 6 is not newer and is dropped, leaving one shown.
        manager.onMultiSyncData(push(6, 1, 3, 0), "70001");
        manager.onMultiSyncData(push(4, 2, 3, 0), "70001");
        manager.onMultiSyncData(push(6, 3, 3, 0), "70001");
        assertEquals(1, shown.size());
    }

    private static MultiSyncData push(long version, long configId, int usable, int coolTime) throws Exception {
        // ext is stored as a JSON string inside the data, not as a nested object. configId only
        // varies between pushes.
        JSONObject data = new JSONObject()
                .put("version", version).put("configId", configId).put("taskId", 11).put("type", 1)
                .put("giftId", "g1").put("giftName", "小心心")
                .put("ext", new JSONObject().put("usableNum", usable).put("coolTime", coolTime).toString());
        // Wraps the data as a single "outlayGift" sync value for room 70001, matching the feed id
        // the tests set.
        return new MultiSyncData(0, Collections.singletonMap("outlayGift", new SyncValue("outlayGift", "70001", true, data)));
    }
}
