package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.lite.R;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.music.customviews.MusicLiveEffectMenu;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.video_render.manager.LiveCameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The anchor's tools panel, from the live page (karaoke: KMusicMainFragmentTest). Signed in as 10001. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LiveToolsTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = HardLiveActivityTest.hostEnv();
        HardLiveActivityTest.addCameras();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theToolsPanelWorksOnTheLive() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;

        // the tools panel: mirror, flip and microphone reach the live's camera and push
        page.getView().findViewById(R.id.dqs).performClick();
        LiveCommonToolsDialog tools = FeedsTestEnv.field(page, "commonToolsDialog");
        // (the camera and mirror the anchor last left, kept across lives: the front camera is a flip away)
        if (!host.isFrontCamera()) {
            tools.findViewById(R.id.bo9).performClick();
        }
        boolean mirrored = host.isCameraMirrored();
        assertEquals("镜像", ((TextView) tools.findViewById(R.id.bo3).findViewById(R.id.dww)).getText().toString());
        tools.findViewById(R.id.bo3).performClick();
        assertEquals(!mirrored, host.isCameraMirrored());
        assertEquals(mirrored ? "镜像：关" : "镜像：开", ((TextView) tools.findViewById(R.id.bo3).findViewById(R.id.dww)).getText().toString());
        tools.findViewById(R.id.bo9).performClick();
        assertFalse(host.isFrontCamera());
        // (on the back camera the mirror switch is off)
        assertFalse(tools.findViewById(R.id.bo3).isEnabled());
        tools.findViewById(R.id.bo4).performClick();
        assertFalse(host.isMicOpen());

        // sound effects open their menu; the big subtitle shows over the live
        tools.findViewById(R.id.bo8).performClick();
        MusicLiveEffectMenu effects = FeedsTestEnv.field(page, "musicEffectMenu");
        assertTrue(effects.isShowing());
        page.getView().findViewById(R.id.dqs).performClick();
        tools.findViewById(R.id.bo0).performClick();
        LargeSubtitleManager subtitles = FeedsTestEnv.field(page, "largeSubtitleManager");
        assertTrue(subtitles.isSubtitleShown());
    }

    @Test
    public void aFacePickedInTheChooserPlaysOnThePicture() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;
        VideoRenderSurfaceViewPlugin picture = FeedsTestEnv.field(host, "renderView");
        FeedsTestEnv.standSurface(picture);

        // (the camera's first frame comes: the picture is ready for a face)
        SparseArray<?> items = FeedsTestEnv.field(picture, "renderItemSurfaces");
        FeedsTestEnv.awaitQuiet(() -> items.size() > 0);

        // 萌颜 shows the server's face effects (fetched as the live opened): its page 热门 after the favourites, fu101 first
        HardLiveActivityTest.tool(page, R.id.bnw);
        ChooseFaceLayout faces = FeedsTestEnv.field(page, "chooseFaceLayout2");
        RecyclerView hot = FeedsTestEnv.layoutList(FeedsTestEnv.awaitValue(() -> FeedsTestEnv.<RecyclerView[]>field(FeedsTestEnv.field(faces, "pagerAdapter"), "pageViews")[1]));
        assertEquals(3, hot.getAdapter().getItemCount());
        // picked, it is fetched and goes on the live's picture: its camera looks for the face it sits on
        LiveCameraManager camera = FeedsTestEnv.field(FeedsTestEnv.field(picture, "cameraControl"), "cameraManager");
        assertEquals(0, FeedsTestEnv.<Integer>field(camera, "featureFlags") & 1);
        hot.getChildAt(1).findViewById(com.bralefen.baseui.R.id.S0).performClick();
        FeedsTestEnv.await(() -> (FeedsTestEnv.<Integer>field(camera, "featureFlags") & 1) != 0);
    }

    @Test
    public void aGesturePickedInItsDialogGoesOnThePicture() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;
        Object camera = FeedsTestEnv.field(FeedsTestEnv.field(host, "renderView"), "cameraControl");

        // 手势魔法 lists the server's gesture categories (fetched as the live opened); 点赞 picked, its effect is fetched
        // and goes on the picture, whose camera looks for its gesture
        FeedsTestEnv.awaitQuiet(() -> true);
        HardLiveActivityTest.tool(page, R.id.bo1);
        ViewGroup gestures = (ViewGroup) ((ViewGroup) FeedsTestEnv.<Dialog>field(page, "dialog").findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup row = (ViewGroup) gestures.getChildAt(0);
        assertEquals("点赞", ((TextView) row.getChildAt(1)).getText().toString());
        assertFalse(FeedsTestEnv.<Boolean>field(camera, "gestureFind"));
        row.getChildAt(1).performClick();
        FeedsTestEnv.await(() -> FeedsTestEnv.<Boolean>field(camera, "gestureFind"));
    }
}
