package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.lite.R;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.pannel.LiveStickerPannel;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.manager.PreferenceManagerLite;
import com.engine.imageloader.FrescoImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Beauty, face stickers, stickers and gesture magic, from the live page's tools. Signed in as 10001. */

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LiveEffectsTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        env = new FeedsTestEnv();
        PreferenceManagerLite.initPreferences(context);
        FrescoImageLoader.getInstance().init(context, false);
        env.keepUser("10001");
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static void tool(LiveFragment page, int id) {
        page.getView().findViewById(R.id.dqs).performClick();
        LiveCommonToolsDialog tools = FeedsTestEnv.field(page, "commonToolsDialog");
        tools.findViewById(id).performClick();
    }

    @Test
    public void beautyFacesStickersAndGesturesOpenFromTheTools() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;

        tool(page, R.id.bo2);
        assertTrue(FeedsTestEnv.<Dialog>field(page, "tertiaryDialog").isShowing());
        tool(page, R.id.bnw);
        assertTrue(FeedsTestEnv.<Dialog>field(page, "dialog2").isShowing());
        tool(page, R.id.bo1);
        assertTrue(FeedsTestEnv.<Dialog>field(page, "dialog").isShowing());
        tool(page, R.id.bnx);
        LiveStickerPannel stickers = FeedsTestEnv.awaitValue(() -> FeedsTestEnv.<LiveStickerPannel>field(page, "stickerPanel"));
        FeedsTestEnv.await(() -> stickers.isAdded());
    }
}
