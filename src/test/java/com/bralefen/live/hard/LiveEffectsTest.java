/*
 * Robolectric tests that start the anchor's live page through HardLiveActivityTest.goLive and
 * check two things: its tool entries open the beauty, face-sticker, sticker and gesture panels,
 * and a beauty type of 1 set before going live is refused and falls back to type 0. Each test gets
 * a fresh environment from hostEnv in setUp, which tearDown closes.
 */
package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.lite.R;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.effect.EffectConstant;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.pannel.LiveStickerPannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Beauty, face stickers, stickers and gesture magic, from the live page's tools. Signed in as 10001. */

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LiveEffectsTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = HardLiveActivityTest.hostEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void beautyFacesStickersAndGesturesOpenFromTheTools() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;

        // Each tool id is tapped, and then the dialog field on the page that it should have shown
        // is read by reflection; they are checked one after another on the same page.
        HardLiveActivityTest.tool(page, R.id.bo2);
        assertTrue(FeedsTestEnv.<Dialog>field(page, "tertiaryDialog").isShowing());
        HardLiveActivityTest.tool(page, R.id.bnw);
        assertTrue(FeedsTestEnv.<Dialog>field(page, "dialog2").isShowing());
        HardLiveActivityTest.tool(page, R.id.bo1);
        assertTrue(FeedsTestEnv.<Dialog>field(page, "dialog").isShowing());
        HardLiveActivityTest.tool(page, R.id.bnx);
        // The sticker panel field is filled in later, so awaitValue polls until it is non-null
        // before waiting for the fragment to be added.
        LiveStickerPannel stickers = FeedsTestEnv.awaitValue(() -> FeedsTestEnv.<LiveStickerPannel>field(page, "stickerPanel"));
        FeedsTestEnv.await(() -> stickers.isAdded());
    }

    @Test
    public void theLicensedBeautyIsRefusedAndThePlainOneRuns() throws Exception {
        HardLiveActivityTest.addCameras();
        // Set before goLive so the page starts with type 1, letting the test watch it being
        // brought back to 0.
        EffectConstant.setBeautyType(1);
        HardLiveActivity host = HardLiveActivityTest.goLive();
        // Read once here; the await below polls this same object's fields.
        Object camera = FeedsTestEnv.field(host.renderView, "cameraControl");

        // the out-of-date dialog is up
        FeedsTestEnv.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing() && dialog instanceof CustomDialogNew
                && "专业版美颜升级中，敬请期待".equals(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString())));
        assertEquals(0, EffectConstant.getBeautyType());
        // The camera switches over later than the static type does, so it waits for both its own
        // beautyType of 0 and a render manager.
        FeedsTestEnv.await(() -> FeedsTestEnv.<Integer>field(camera, "beautyType") == 0 && FeedsTestEnv.field(camera, "renderManager") != null);
        // A static flag, so setting it here decides what any later test in the same process starts
        // with.
        ChooseBeautyView.setEffectAvailable(true);
    }
}
