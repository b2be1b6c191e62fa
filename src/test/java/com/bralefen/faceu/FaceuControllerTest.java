/*
 * Drives one face effect through the controller and records what happens. The listener records
 * each show as giftId/packageId and each dismiss, and the callback records start, end and error.
 * The calls go in this order: init, then playFaceuEffect, then start. The effect waits for start
 * before it is shown, and its end must reach the callback once.
 */
package com.bralefen.faceu;

import static org.junit.Assert.assertEquals;

import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.EffectAnimCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * A gift's face effect waits for the renderer, shows once it is ready, and its end is told.
 */
public class FaceuControllerTest {

    @Test
    public void aGiftWaitsForTheRendererAndItsEndIsTold() {
        final List<String> shown = new ArrayList<>();
        // The listener writes into shown, so the asserts can check both whether something was
        // shown and which gift and package id reached the renderer.
        FaceuController controller = new FaceuController(new FaceuListener() {
            @Override
            public void onShowFaceU(String giftId, RenderGiftInfo info, boolean isCancel, int packageId) {
                shown.add(giftId + "/" + packageId);
            }

            @Override
            public void onDismissFaceU(boolean isDismiss) {
                shown.add("dismiss");
            }
        });
        final List<String> heard = new ArrayList<>();
        GiftEffectModel model = new GiftEffectModel();
        model.ver = "fu101";
        controller.init();
        controller.playFaceuEffect(model, new EffectAnimCallback() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onEnd() {
                heard.add("end");
            }

            @Override
            public void onError() {
                heard.add("error");
            }
        }, null, 3);
        // Before start the effect is only queued, so nothing has reached the listener yet.
        assertEquals(0, shown.size());

        controller.start();
        assertEquals("[fu101/3]", shown.toString());
        controller.onGiftEnd();
        // The second end call must add nothing: heard holds one start and one end, not two ends.
        controller.onGiftEnd();
        assertEquals("[start, end]", heard.toString());
    }
}
