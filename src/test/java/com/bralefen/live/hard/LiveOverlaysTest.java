package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.lite.R;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.LiveMoreMenu;
import com.bralefen.live.landsidebar.LiveFaceuSidebar;
import com.bralefen.live.landsidebar.LiveMoreSidebar;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Tips, the big subtitle and the landscape sidebars over the live page. Signed in as 10001. */

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LiveOverlaysTest {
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
    @Config(qualifiers = "w360dp-h640dp")
    public void tipsAndTheBigSubtitleOverThePortraitLive() throws Exception {
        LiveFragment page = HardLiveActivityTest.goLive().liveFragment;
        // the tips about the bottom bar's entries run once the page has been up 3 s
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(1, PreferenceManagerLite.getInt("key_tip_live_bottom_more_1", 0));

        // the big subtitle (更多 -> 大字幕, by a finger) takes the room's overlays over
        View comments = page.getView().findViewById(R.id.cfl);
        String size = comments.getWidth() + "x" + comments.getHeight();
        FeedsTestEnv.tap(page.getView().findViewById(R.id.blz));
        ViewGroup entries = FeedsTestEnv.field(FeedsTestEnv.field(page, "moreMenu"), "list");
        View bigFont = null;
        for (int i = 0; i < entries.getChildCount(); i++) {
            bigFont = "大字幕".contentEquals(((TextView) entries.getChildAt(i)).getText()) ? entries.getChildAt(i) : bigFont;
        }
        FeedsTestEnv.tap(bigFont);
        LargeSubtitleManager subtitles = FeedsTestEnv.field(page, "largeSubtitleManager");
        assertTrue(subtitles.isSubtitleShown());
        View flyView = FeedsTestEnv.field(page, "flyView");
        assertEquals(R.id.bp9, ((View) flyView.getParent()).getId());
        // its close button gives the views back to the page
        FeedsTestEnv.tap(page.getView().findViewById(R.id.nk));
        assertFalse(subtitles.isSubtitleShown());
        assertEquals(R.id.si, ((View) flyView.getParent()).getId());
        assertEquals(R.id.c61, ((View) page.getView().findViewById(R.id.c60).getParent()).getId());
        assertEquals(R.id.djd, ((View) page.getView().findViewById(R.id.dje).getParent()).getId());
        // and the page is as before, past its sync pulls (every 3 s): the comment list at its size, the header shown, and a
        // finger reaches 更多 and 关闭
        long pulled = System.currentTimeMillis() + 4000;
        FeedsTestEnv.await(() -> System.currentTimeMillis() > pulled);
        assertEquals(size, comments.getWidth() + "x" + comments.getHeight());
        assertTrue(page.getView().findViewById(R.id.cfp).isShown());
        FeedsTestEnv.tap(page.getView().findViewById(R.id.blz));
        assertTrue(FeedsTestEnv.<LiveMoreMenu>field(page, "moreMenu").isShowing());
        FeedsTestEnv.<LiveMoreMenu>field(page, "moreMenu").dismiss();
        FeedsTestEnv.tap(page.getView().findViewById(R.id.ml));
        assertEquals("确定要结束直播吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void aLandscapeLiveOpensItsSidebars() throws Exception {
        // on a landscape screen the prepare page starts the live in HardLiveLandActivity
        PrepareLiveActivity prepare = HardLiveActivityTest.prepare();
        ((EditText) prepare.findViewById(R.id.ab2)).setText("横屏");
        prepare.findViewById(R.id.md).performClick();
        Intent start = FeedsTestEnv.awaitValue(() -> shadowOf(prepare).getNextStartedActivity());
        assertEquals(HardLiveLandActivity.class.getName(), start.getComponent().getClassName());
        LiveFragment page = FeedsTestEnv.live(Robolectric.buildActivity(HardLiveLandActivity.class, start)).setup().get().liveFragment;

        // faces and the More menu open as sidebars
        HardLiveActivityTest.tool(page, R.id.bnw);
        assertTrue(FeedsTestEnv.<LiveFaceuSidebar>field(page, "faceuSidebar").isShowing());
        page.getView().findViewById(R.id.blz).performClick();
        LiveMoreMenu more = FeedsTestEnv.field(page, "moreMenu");
        assertTrue(more instanceof LiveMoreSidebar && more.isShowing());
    }
}
