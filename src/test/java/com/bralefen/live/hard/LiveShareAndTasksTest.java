package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.focuslottery.WinnersListDialog;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import java.io.File;
import java.util.concurrent.TimeUnit;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.screenrecorder.PopupImageCapture;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.views.live.LiveRecordView;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.lite.R;
import com.bralefen.live.LiveFragment;
import com.bralefen.mytask.MyTaskDialogActivity;
import com.bralefen.share.SharePopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Share, tasks and coins from the live page's bottom bar. Signed in as 10001. */

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LiveShareAndTasksTest {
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
    public void shareTasksAndCoinsOpenFromTheBottomBar() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;

        // the share menu offers the live of the session
        page.getView().findViewById(R.id.bm3).performClick();
        SharePopupMenu share = FeedsTestEnv.field(page, "sharePopupMenu");
        assertTrue(share.isShowing());
        share.dismissDialog();

        // the anchor's tasks, then the coins page
        page.getView().findViewById(R.id.bm6).performClick();
        Intent tasks = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyTaskDialogActivity.class.getName(), tasks.getComponent().getClassName());
        page.getView().findViewById(R.id.ber).performClick();
        Intent coins = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(coins.getStringExtra("url"), coins.getStringExtra("url").contains("/coin/index.html?live=1&roomid=" + host.getShareId()));
    }

    @Test
    public void aScreenshotAndAClipOfTheLive() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;
        // the picture's surface stands
        VideoRenderSurfaceViewPlugin picture = FeedsTestEnv.field(host, "renderView");
        FeedsTestEnv.standSurface(picture);

        // the anchor takes a screenshot: the picture under the page's views comes back in the capture shown to share
        page.onScreenShot();
        PopupImageCapture shot = FeedsTestEnv.awaitValue(() -> FeedsTestEnv.<PopupImageCapture>field(page, "popupImageCapture"));
        ImageView preview = FeedsTestEnv.field(shot, "preview");
        assertTrue(preview.isShown());

        // the bar's record button opens the panel; its record button records a clip of the picture, its stop saves it
        FeedsTestEnv.tap(page.getView().findViewById(R.id.bm2));
        RecorderGroup recorder = FeedsTestEnv.field(page, "recorderGroup");
        LiveRecordView panel = page.getView().findViewById(R.id.live_record_view);
        assertTrue(recorder.isRecordReady() && panel.isShown());
        ViewGroup buttons = (ViewGroup) panel.getChildAt(0);
        FeedsTestEnv.tap(buttons.getChildAt(0));
        assertTrue(recorder.isRecording());
        String video = FeedsTestEnv.field(FeedsTestEnv.field(recorder, "recorder"), "videoPath");
        // the clip's first sound is written, then a second more is recorded
        FeedsTestEnv.await(() -> new File(video).length() > 0);
        Thread.sleep(1000);
        FeedsTestEnv.tap(buttons.getChildAt(0));
        assertFalse(recorder.isRecording());
        // the clip is saved, and the panel's share hands it on
        String clip = FeedsTestEnv.awaitValue(panel::getSavedPath);
        assertTrue(new File(clip).length() > 0 && buttons.getChildAt(1).isEnabled());
        FeedsTestEnv.tap(buttons.getChildAt(1));
        assertTrue(FeedsTestEnv.<SharePopupMenu>field(page, "sharePopupMenu").isShowing());
    }

    @Test
    public void aRedPacketAndTheLotteryResultReachTheLivePage() throws Exception {
        LiveFragment page = HardLiveActivityTest.goLive().liveFragment;
        String room = FeedsTestEnv.field(page, "roomId");
        long now = System.currentTimeMillis() / 1000;
        // the room's red packet, and the anchor's lottery drawn in 2 s
        HardLiveActivityTest.deliver(room,
                new JSONObject().put("type", 275).put("info", new JSONObject().put("tsId", "rp-live-1").put("feedId", room).put("status", 1).put("amount", 90)),
                new JSONObject().put("type", 217).put("time", now).put("info", new JSONObject().put("status", 1).put("lottery_time", now - 298).put("countdown", 5)));
        FeedsTestEnv.await(() -> {
            RenqiRedPacketInfo packet = FeedsTestEnv.field(page, "renqiRedPacketInfo");
            return packet != null && "rp-live-1".equals(packet.tsId);
        });
        // when it is drawn, the page asks the server for the result and shows the winners
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        FeedsTestEnv.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof WinnersListDialog && ShadowDialog.getLatestDialog().isShowing() ? true : null);
    }
}
