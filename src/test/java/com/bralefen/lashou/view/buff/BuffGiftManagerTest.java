/*
 * Connects the BuffGiftManager singleton to a real activity, a PriceBuffGiftView and a listener
 * that records the effect passed to playBuffEffect. It then feeds the manager a ChatGift whose
 * gift property carries a price buff. The test checks that the buff becomes active with its ratio
 * and that the played text matches. A click on the view must open a dialog whose list fills from
 * the server after RoomBuffGiftTest.sendBuffGift. Because the manager is a shared singleton,
 * tearDown calls release on it before the environment closes.
 */
package com.bralefen.lashou.view.buff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.lite.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A buff gift message starts the room's price buff: the discount applies, its effect plays, and a tap on the buff
 * lists its senders from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuffGiftManagerTest {
    private FeedsTestEnv env;
    /**
     * Always the same singleton, so anything this test sets on it persists until release is
     * called.
     */
    private final BuffGiftManager manager = BuffGiftManager.getInstance();
    /**
     * Set by playBuffEffect to the level text, a space and the effect's ver.
     */
    private String played;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        manager.release();
        env.close();
    }

    @Test
    public void buffGiftStartsThePriceBuffAndListsItsSenders() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity.getApplication(), "1.0", "test", 1, "lite", "");
        // Fresco is initialised before the buff view is built, using buffer memory chunks.
        Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        PriceBuffGiftView view = new PriceBuffGiftView(activity, null);
        activity.setContentView(view);
        manager.setActivity(activity);
        manager.bindBuffView(view);
        manager.setBuffKey("10001");
        manager.setListener(new BuffGiftManager.OnBuffGiftListener() {
            @Override
            public void playBuffEffect(String level, GiftEffectModel gift, EffectAnimCallback animationListener) {
                played = level + " " + gift.ver;
                // The animation callback is started at once, so the manager sees the effect begin
                // within the same call.
                animationListener.onStart();
            }

            @Override
            public void onBuffCleared() {
            }

            @Override
            public void onPriceText(String price) {
            }

            @Override
            public void onBuffEnded() {
            }

            @Override
            public boolean isBlocked() {
                return false;
            }

            @Override
            public boolean isPkBusy() {
                return false;
            }
        });
        // Before any gift arrives, no price buff is active.
        assertFalse(manager.isBuffActive("price"));

        ChatGift chatGift = new ChatGift();
        chatGift.mAuthorBean = new AuchorBean();
        chatGift.mGiftBean = new GiftBean();
        chatGift.mGiftBean.relativeInfo = new GiftRelativeInfo();
        GiftPropertyBean property = new GiftPropertyBean();
        property.buff_type = "price";
        property.buff_ratio = 0.8f;
        property.buff_effect = new GiftEffectModel();
        property.buff_effect.ver = "buff1";
        // The same property object sits on both the gift and its relative info, so the buff is
        // present whichever one the manager reads.
        chatGift.mGiftBean.property = property;
        chatGift.mGiftBean.relativeInfo.property = property;
        // Times are in seconds, and the buff ends 60 seconds after the gift, so it is still
        // running when checked.
        chatGift.time = System.currentTimeMillis() / 1000;
        chatGift.buff_total_endtime = chatGift.time + 60;

        assertTrue(manager.handleBuffGift(chatGift));
        assertTrue(manager.isBuffActive("price"));
        assertEquals(0.8f, manager.getBuffRatio("price"), 0.0001f);
        // A ratio of 0.8 produces the level text "8.0折", followed by the effect ver "buff1".
        assertEquals("8.0折 buff1", played);

        // (the server's buff, which the sender list shows)
        RoomBuffGiftTest.sendBuffGift(env);
        // Clicking the buff view opens a dialog, and the sender list with id rk is read from the
        // latest dialog.
        view.performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rk);
        // The list fills asynchronously, so the test waits for any row and then expects exactly
        // one sender.
        FeedsTestEnv.await(() -> list.getAdapter().getItemCount() != 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
