/*
 * Builds a real PlayBottomView after initializing the app env and Fresco, and attaches a
 * PlayBottomActionManager with an IPlayBottomAction that records each callback's name. It clicks
 * two views in the bar and checks that only those two callbacks ran, in click order.
 */
package com.bralefen.detail.refactor.livefeature.actionbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.prinono.zego.PlayBottomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's bottom bar: its buttons reach the room through IPlayBottomAction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayBottomActionManagerTest {

    @Test
    public void barButtonsReachTheRoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        // Fresco is process-wide, so it is initialized only if no earlier test in the same process
        // already did it.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        PlayBottomView bar = new PlayBottomView(activity, null);
        PlayBottomActionManager manager = new PlayBottomActionManager(bar);
        final List<String> heard = new ArrayList<>();
        // Each callback appends its own name, so the list shows which callbacks fired and in what
        // order.
        manager.setPlayBottomAction(new IPlayBottomAction() {
            public void onGiftClick() { heard.add("gift"); }
            public void onShareClick() { heard.add("share"); }
            public void onFastGiftClick(FastGift gift) { heard.add("fast"); }
            public void onInputClick() { heard.add("input"); }
            public void onMessageClick() { heard.add("message"); }
            public void onShoppingClick() { heard.add("shopping"); }
            public void onMoreClick() { heard.add("more"); }
            public void onTaskClick() { heard.add("task"); }
            public void onLinkClick() { heard.add("link"); }
            public void onSequenceClick() { heard.add("sequence"); }
        });

        // Clicking R.id.mm and then R.id.pp is expected to yield "input" and then "gift".
        bar.findViewById(R.id.mm).performClick();
        bar.findViewById(R.id.pp).performClick();
        // Released after both clicks; the assertion only checks the two entries recorded by then.
        manager.release();

        assertEquals("[input, gift]", heard.toString());
    }
}
