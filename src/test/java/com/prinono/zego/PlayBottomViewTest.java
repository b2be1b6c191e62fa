package com.prinono.zego;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's gift button: a half-price gift list shows its percent text, a buff shows the buff text (the default
 * one until a text is given), and a plain list hides the text; a refreshed list replays the last flags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayBottomViewTest {

    @Test
    public void giftButtonFollowsHalfPriceAndBuff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        PlayBottomView bar = new PlayBottomView(activity, null);
        TextView buffText = bar.findViewById(R.id.rm);

        GiftHalfBean half = new GiftHalfBean();
        half.halfFlag = 1;
        half.halfPercentText = "5折";
        bar.updateGiftButton(false, false, false, half);
        assertEquals(View.VISIBLE, buffText.getVisibility());
        assertEquals("5折", buffText.getText().toString());

        bar.refreshGiftButton(new GiftHalfBean());
        assertEquals(View.GONE, buffText.getVisibility());

        bar.updateGiftButton(false, true, false, null);
        assertEquals(View.VISIBLE, buffText.getVisibility());
        assertEquals(activity.getString(R.string.a7d), buffText.getText().toString());
    }
}
