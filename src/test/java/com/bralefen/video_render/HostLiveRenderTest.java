package com.bralefen.video_render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.live.hard.HardLiveActivityTest;
import com.bralefen.base.BaseApplication;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lashou.view.buff.RoomBuffGiftTest;
import com.bralefen.lite.R;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.video_render.manager.LiveCameraManager;
import com.rendering.utils.EffectParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/** The render plug-in on the host's live page, started from the prepare page (signed in as 10001). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HostLiveRenderTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = HardLiveActivityTest.hostEnv();
        HardLiveActivityTest.addCameras();
    }

    @After
    public void tearDown() {
        // (the buff manager is process-wide: the buff ends with the live)
        BuffGiftManager.getInstance().reset();
        env.close();
    }

    private PrepareLiveActivity prepare;
    private ActivityController<HardLiveActivity> live;

    private PrepareLiveActivity prepare() throws Exception {
        return prepare = HardLiveActivityTest.prepare();
    }

    /** Starts the live from the prepare page; returns the live page's render view, its jobs done. */
    private VideoRenderSurfaceViewPlugin goLive() throws Exception {
        if (prepare == null) {
            prepare();
        }
        ((EditText) prepare.findViewById(R.id.ab2)).setText("夜里唱歌");
        prepare.findViewById(R.id.md).performClick();
        Intent[] start = new Intent[1];
        FeedsTestEnv.await(() -> start[0] != null || (start[0] = shadowOf(prepare).getNextStartedActivity()) != null);
        live = FeedsTestEnv.live(Robolectric.buildActivity(HardLiveActivity.class, start[0])).setup();
        VideoRenderSurfaceViewPlugin view = FeedsTestEnv.field(live.get(), "renderView");
        drain(view);
        return view;
    }

    private static void drain(VideoRenderSurfaceViewPlugin view) {
        SingleBaseGlRenderer renderer = SingleBaseGlRenderer.getInstance(view.hashCode());
        for (int i = 0; i < 5; i++) {
            renderer.SyncQueueEvent(0, () -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theAnchorsPictureIsComposedAndPushedMutedAtWillUntilTheLiveCloses() throws Exception {
        VideoRenderSurfaceViewPlugin view = goLive();
        RenderItemInfo anchor = view.renderItemSurfaces.get(0).getRenderItemInfo();
        assertEquals(RenderItemInfo.RenderType.LiveGL, anchor.renderType);
        assertEquals("10001", anchor.uid);
        assertEquals(live.get().getIntent().getStringExtra("SN"), anchor.sn);
        Object gl = FeedsTestEnv.field(view, "glRenderer");
        assertNotNull(FeedsTestEnv.field(gl, "liveEncodeListener"));
        // the tools' mute silences the pushed sound
        live.get().findViewById(R.id.bm4).performClick();
        LiveCommonToolsDialog tools = FeedsTestEnv.field(FeedsTestEnv.field(live.get(), "liveFragment"), "commonToolsDialog");
        tools.findViewById(R.id.bo4).performClick();
        assertTrue(FeedsTestEnv.field(view, "initFlag"));

        live.pause().stop().destroy();
        drain(view);
        assertNull(FeedsTestEnv.field(gl, "liveEncodeListener"));
        // the page's end released the anchor's camera: the next live starts from its own camera manager
        assertNull(LiveCameraManager.getInstance(null));
    }

    @Test
    public void theToolsSwitchTheCameraAndTurnOnItsLight() throws Exception {
        VideoRenderSurfaceViewPlugin view = goLive();
        Object camera = FeedsTestEnv.field(view, "cameraControl");
        LiveCameraManager manager = FeedsTestEnv.field(camera, "cameraManager");
        // the anchor's front camera is open from the start
        assertNotNull(FeedsTestEnv.field(manager, "camera"));
        assertTrue(manager.isFrontCamera());

        live.get().findViewById(R.id.bm4).performClick();
        LiveCommonToolsDialog tools = FeedsTestEnv.field(FeedsTestEnv.field(live.get(), "liveFragment"), "commonToolsDialog");
        tools.findViewById(R.id.bo9).performClick();
        drain(view);
        assertFalse(manager.isFrontCamera());
        tools.findViewById(R.id.bny).performClick();
        assertTrue(manager.isTorchOn());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theBeautyKeptOnThePreparePageReachesTheAnchorsCamera() throws Exception {
        // the parts going live needs fetched from the stand-in, the start button reads 开始直播 and a finger on 美颜
        // opens the prepare page's sliders
        assertEquals("开始直播", prepare().<TextView>findViewById(R.id.md).getText().toString());
        FeedsTestEnv.tap(prepare.findViewById(R.id.mc));
        ChooseBeautyView panel = FeedsTestEnv.field(FeedsTestEnv.field(prepare, "fragment"), "beautyView");
        SeekBar slider = (SeekBar) panel.getChildAt(3);
        FeedsTestEnv.await(() -> slider.isShown() && slider.getWidth() > 0);
        slider.setProgress(70);

        // the camera's first frame, through the beauty renderer, comes to the anchor's item: the kept beauty goes on
        VideoRenderSurfaceViewPlugin view = goLive();
        Object camera = FeedsTestEnv.field(view, "cameraControl");
        FeedsTestEnv.await(() -> FeedsTestEnv.field(camera, "effectParams") != null);
        EffectParams params = FeedsTestEnv.field(camera, "effectParams");
        assertEquals(0.7f, params.get_effect_param(2), 0.001f);

        // on the live page, 美颜's 磨皮 slider moved by a finger to a quarter of its track: the camera's beauty follows
        FeedsTestEnv.tap(live.get().findViewById(R.id.live_bottom_beauty));
        SeekBar smoothing = (SeekBar) FeedsTestEnv.<ChooseBeautyView>field(FeedsTestEnv.field(live.get(), "liveFragment"), "chooseBeautyView").getChildAt(3);
        FeedsTestEnv.await(() -> smoothing.isShown() && smoothing.getWidth() > 0);
        int[] at = new int[2];
        smoothing.getLocationInWindow(at);
        float y = at[1] + smoothing.getHeight() / 2f, from = at[0] + smoothing.getWidth() * 0.7f, to = at[0] + smoothing.getWidth() / 4f;
        long time = SystemClock.uptimeMillis();
        smoothing.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        smoothing.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        smoothing.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, to, y, 0));
        FeedsTestEnv.await(() -> Math.abs(params.get_effect_param(2) - smoothing.getProgress() / 100f) < 0.001f);
        assertTrue(smoothing.getProgress() < 40);
    }

    @Test
    public void aViewersBuffGiftPlaysOnThePictureAndEnds() throws Exception {
        VideoRenderSurfaceViewPlugin view = goLive();
        FeedsTestEnv.standSurface(view);
        // a viewer's sports car starts the anchor's buff: the live page's sync brings it, its effect, fetched from the
        // stand-in, plays on the picture, and its end comes
        RoomBuffGiftTest.sendBuffGift(env);
        FeedsTestEnv.await(() -> FeedsTestEnv.field(view, "buffListener") != null && FeedsTestEnv.<Boolean>field(BuffGiftManager.getInstance(), "animFinished"));
    }

    @Test
    public void aMountAViewerRidesInOnPlaysOverThePicture() throws Exception {
        // the equipment list the start fetches, and the mount's effect its preload unpacked
        LaShouBaseManager.getInstance().updateAllWithCheck("start");
        FeedsTestEnv.await(() -> LaShouBaseManager.getInstance().getMountPropertyById("301") != null);
        new File(FileUtilsLite.getMountDir() + "mount301v1").mkdirs();
        VideoRenderSurfaceViewPlugin view = goLive();

        JSONObject rider = new JSONObject().put("uid", "10002").put("nickname", "阿杰").put("equipments", new JSONObject()
                .put("activity", new JSONObject().put("mounts", new JSONObject().put("id", "301").put("url", "http://static.streamapp.example/lashou/mount301v1.zip"))));
        String room = FeedsTestEnv.field(FeedsTestEnv.field(live.get(), "liveFragment"), "roomId");
        HardLiveActivityTest.deliver(room, rider);
        FeedsTestEnv.await(() -> FeedsTestEnv.field(view, "giftRender") != null);
    }
}
