/*
 * Robolectric tests for the anchor ending a live from the tools panel. After viewers have
 * commented, confirming the end first shows a caption fragment thanking the commenters; cancelling
 * it shows the finish and share dialog, and dismissing that finishes the activity. With no
 * comments, the finish dialog comes straight up; its share menu copies a replay link carrying the
 * activity's share id, and its leave entry finishes the page. Each test gets a fresh environment
 * from hostEnv, which tearDown closes.
 */
package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;


import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.giftnew.room.RoomGiftPanelTest;
import com.bralefen.lite.R;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.quit.caption.CaptionGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/** The anchor ends the live from the live page's tools panel. Signed in as 10001. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LiveEndTest {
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
    public void closingEndsTheLiveWithItsCaptionsThenTheFinishDialog() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        // 阿杰 (10002) comments in the live (the anchor's 70005, which the broadcast took up)
        new URL("http://127.0.0.1:" + env.server.port() + "/chat/send?liveid=70005&content=hi&token=t10002").openStream().close();
        // and so does the anchor, who is no companion of its own
        env.post("10001", "/chat/send", "liveid=70005&content=欢迎");

        // This opens the common tools panel by hand, where the other test uses the tool helper.
        host.liveFragment.getView().findViewById(R.id.dqs).performClick();
        com.bralefen.live.livetools.LiveCommonToolsDialog tools = FeedsTestEnv.field(host.liveFragment, "commonToolsDialog");
        tools.findViewById(R.id.bno).performClick();
        // Running the main looper lets the confirm dialog come up, so getLatestDialog returns it
        // and not an earlier one.
        ShadowLooper.idleMainLooper();
        FeedsTestEnv.tap(((CustomDialogNew) ShadowDialog.getLatestDialog()).confirmButton);

        // The fragment is added by tag some time after the confirm, so awaitValue polls the
        // fragment manager until it is found.
        CaptionFragment captions = FeedsTestEnv.awaitValue(() -> (CaptionFragment) host.getSupportFragmentManager().findFragmentByTag("CaptionFragment"));
        List<CaptionGroup> groups = FeedsTestEnv.field(captions, "groups");
        assertEquals("感谢陪伴", groups.get(0).getTitle());
        // The list holds exactly one name, so the anchor's own comment adds no entry.
        assertEquals(Collections.singletonList("阿杰"), groups.get(0).getContent());
        // the live has ended on the server
        String live = new String(new URL("http://127.0.0.1:" + env.server.port() + "/feed/getFeedInfo?relateid=70005").openStream().readAllBytes());
        assertTrue(live, live.contains("\"errno\":1506"));

        // closing the captions shows the finish and share dialog, whose close leaves the live page
        captions.getDialog().cancel();
        // The ternary gives null until the latest dialog is a showing finish dialog, and null is
        // the not-yet value awaitValue keeps polling on.
        android.app.Dialog finish = FeedsTestEnv.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof com.bralefen.finish.LiveFinishShareDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        finish.dismiss();
        // Maps false to null, the same not-yet value, so the wait lasts until the activity is
        // finishing.
        FeedsTestEnv.awaitValue(() -> host.isFinishing() ? true : null);
    }

    @Test
    public void liveWithNoCaptionsShowsTheFinishDialogThatSharesTheReplay() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        HardLiveActivityTest.tool(host.liveFragment, R.id.bno);
        ShadowLooper.idleMainLooper();
        FeedsTestEnv.tap(((CustomDialogNew) ShadowDialog.getLatestDialog()).confirmButton);
        LiveFinishShareDialog finish = FeedsTestEnv.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof LiveFinishShareDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (LiveFinishShareDialog) ShadowDialog.getLatestDialog() : null);
        // This is kept as the finish dialog's content because the share menu opened below becomes
        // the latest dialog; the leave entry is later found here.
        View content = finish.findViewById(android.R.id.content);
        assertNotNull(RoomGiftPanelTest.findText(content, host.getString(R.string.aw7)));
        RoomGiftPanelTest.findText(content, "分享").performClick();
        // the share menu offers the replay (its link, no cipher) of the ended live
        View menu = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // No cipher entry appears in the menu.
        assertNull(RoomGiftPanelTest.findText(menu, "生成暗号"));
        RoomGiftPanelTest.findText(menu, "复制链接").performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("relateid=" + host.getShareId()));
        // Copying the link leaves the live page open; only the leave entry below closes it.
        assertFalse(host.isFinishing());

        RoomGiftPanelTest.findText(content, "离开").performClick();
        FeedsTestEnv.await(host::isFinishing);
    }
}
