/*
 * Builds a ChatGift whose sender, receiver and gift carry a repeat id and count, adds it to a
 * LeftGiftAnimView and starts the banner. It then checks that three text views show the sender's
 * nickname, the gift name and "x" followed by the count, and that the view is visible and busy.
 * The app environment and Fresco are set up first, because the view is built inside the activity.
 */
package com.bralefen.gift.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftRelativeInfo;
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
 * The combo banner: a gift shows its sender, its name and its count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LeftGiftAnimViewTest {

    /**
     * The repeat argument becomes relativeInfo.repeatNum, the count the banner shows as "x" plus
     * the number, so gift(3) reads "x3".
     */
    private ChatGift gift(int repeat) {
        ChatGift chat = new ChatGift();
        chat.mAuthorBean = new AuchorBean();
        chat.mAuthorBean.uid = "1";
        chat.mAuthorBean.nickname = "Ann";
        chat.mReceiver = new AuchorBean();
        chat.mReceiver.uid = "2";
        chat.mGiftBean = new GiftBean();
        chat.mGiftBean.giftid = "7";
        chat.mGiftBean.giftname = "Rose";
        chat.mGiftBean.subtype = 2;
        chat.mGiftBean.relativeInfo = new GiftRelativeInfo();
        // A repeat id of "r" groups the gift as one combo.
        chat.mGiftBean.relativeInfo.repeatId = "r";
        chat.mGiftBean.relativeInfo.repeatNum = repeat;
        return chat;
    }

    @Test
    public void bannerShowsSenderGiftAndCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        // Fresco is process-wide and may already have been started by an earlier test, so it is
        // only initialized if nothing did so before.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        LeftGiftAnimView view = new LeftGiftAnimView(activity, null);
        // Adding queues the gift; startAnimIfNecessary is what takes it off the queue and fills
        // the banner.
        view.addGift(gift(3), false);
        view.startAnimIfNecessary();

        assertEquals("Ann", ((TextView) view.findViewById(R.id.bhm)).getText().toString());
        assertEquals("Rose", ((TextView) view.findViewById(R.id.bhi)).getText().toString());
        assertEquals("x3", ((TextView) view.findViewById(R.id.bhl)).getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
        // isIdle is false while the banner is still playing the gift.
        assertFalse(view.isIdle());
    }
}
