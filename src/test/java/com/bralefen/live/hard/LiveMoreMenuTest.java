package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.lite.R;
import com.bralefen.live.LiveFragment;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.live.LiveMoreMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The anchor's More menu from the live page's bottom bar. Signed in as 10001. */

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LiveMoreMenuTest {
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
    public void theMoreMenuOffersTheLivesEntries() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;

        // the menu lists the room's web plug-ins the page has loaded by then
        FeedsTestEnv.await(() -> {
            H5PluginManager loaded = FeedsTestEnv.field(page, "h5PluginManager");
            return loaded != null && loaded.getPluginList() != null && !loaded.getPluginList().isEmpty();
        });
        page.getView().findViewById(R.id.blz).performClick();
        LiveMoreMenu more = FeedsTestEnv.field(page, "moreMenu");
        assertTrue(more.isShowing());
        // the live's web plug-ins (the server's) are entries; the default one opened with the live. Another one tapped
        // opens over the live; a third tapped while its page loads waits
        ViewGroup list = FeedsTestEnv.field(more, "list");
        String guess = "http://passport.streamapp.example/plugin/guess.html";
        String vote = "http://passport.streamapp.example/plugin/vote.html";
        assertEquals(guess, ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
        H5PluginManager plugins = FeedsTestEnv.field(page, "h5PluginManager");
        assertTrue(plugins.isPluginOpened(vote, false));
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertFalse(more.isShowing());
        assertTrue(plugins.isPluginOpened(guess, false));
        entry(page, vote).performClick();
        assertEquals(host.getString(R.string.bn5), ShadowToast.getTextOfLatestToast());
        assertTrue(plugins.isPluginOpened(guess, false));

        // the anchor's shop (the server's), the screenshot switch, comment and lottery settings
        FeedsTestEnv.await(() -> FeedsTestEnv.<Boolean>field(page, "hasShelfButton"));
        entry(page, "小店").performClick();
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://activity.streamapp.example/shop/10001", shop.getStringExtra("url"));
        entry(page, "截图：关").performClick();
        FeedsTestEnv.await(() -> FeedsTestEnv.<Boolean>field(page, "isScreenshotSwitchOn"));
        assertTrue(entry(page, "截图：开").isEnabled());
        entry(page, "评论设置").performClick();
        assertTrue(FeedsTestEnv.<Dialog>field(page, "commentAreaBlockDialog").isShowing());
        entry(page, "抽奖设置").performClick();
        assertEquals(FeedsTestEnv.<String>field(page, "roomId"), FeedsTestEnv.field(FeedsTestEnv.field(page, "lotterySettingManager"), "roomId"));
    }

    /** The More menu's entry of that text, the menu opened from the bottom bar. */
    private static View entry(LiveFragment page, String text) {
        page.getView().findViewById(R.id.blz).performClick();
        ViewGroup list = FeedsTestEnv.field(FeedsTestEnv.field(page, "moreMenu"), "list");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + text);
    }
}
