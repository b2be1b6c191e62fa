package com.bralefen.detail.refactor.livefeature.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.PopupExternalGiftSequenceTips;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.PlayBottomView;
import com.prinono.zego.SyncValue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one-tap gift sequence a room's sync push brings: a newer version reaches the bar's button and the room, an
 * older one is dropped, and a task with no sends left makes the button cool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExternalGiftSequenceManagerTest {

    @Test
    public void syncPushShowsNewerSequencesOnTheButton() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        PlayBottomView bar = new PlayBottomView(activity, null);
        List<ExternalGiftSequenceBean> shown = new ArrayList<>();
        ExternalGiftSequenceManager manager = ExternalGiftSequenceManager.Companion.create();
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
        manager.setFeedId("70001");
        ExternalGiftSequenceView button = bar.getSequenceView();

        manager.onMultiSyncData(push(5, 1, 3, 0), "70001");
        assertEquals(1, shown.size());
        assertEquals("小心心x3", ((android.widget.TextView) button.getChildAt(0)).getText().toString());
        assertFalse(button.isCooling());

        manager.onMultiSyncData(push(4, 2, 9, 0), "70001");
        assertEquals(1, shown.size());
        assertEquals(3, button.getSequenceBean().taskInfo.usableNum);

        manager.onMultiSyncData(push(6, 3, 0, 30), "70001");
        assertEquals(2, shown.size());
        assertTrue(button.isCooling());
    }

    private static MultiSyncData push(long version, long configId, int usable, int coolTime) throws Exception {
        JSONObject data = new JSONObject()
                .put("version", version).put("configId", configId).put("taskId", 11).put("type", 1)
                .put("giftId", "g1").put("giftName", "小心心")
                .put("ext", new JSONObject().put("usableNum", usable).put("coolTime", coolTime).toString());
        return new MultiSyncData(0, Collections.singletonMap("outlayGift", new SyncValue("outlayGift", "70001", true, data)));
    }
}
