package com.bralefen.detail.refactor.livefeature.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.bralefen.FeedsTestEnv;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.guard.dialog.VirtualPKResultDialog;
import com.bralefen.lite.R;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.utils.FileUtilsLite;
import com.openglesrender.BaseGLRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.SourceBaseSurface;
import com.prinono.zego.PlayView;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

/**
 * Gifts others send arrive in a room opened from a feed over the long connection and play there: a small one on the
 * combo banner, a picture one across the room, a 3D one on the room's renderer, and a virtual-avatar fight over the
 * picture whose blood bars follow the fight, which a cleared screen hides and whose end takes it away (showing the
 * fight's result to the viewer whose attack started it). The combo banner stands below the room's header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomGiftPlayTest {
    private FeedsTestEnv env;
    private BusinessHJReceiver connection;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
        connection = Robolectric.buildService(BusinessHJReceiver.class).create().get();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** A gift of user 10003 to the anchor 10001 in the live, as the chat room's channel delivers it. */
    private void arrive(String relateid, String gift, String android, String fight) {
        arrive("10003", relateid, gift, android, fight);
    }

    private void arrive(String user, String relateid, String gift, String android, String fight) {
        String content = "{\"type\":30,\"relateid\":\"" + relateid + "\",\"user\":{\"uid\":\"" + user + "\",\"nickname\":\"游客小王\"},"
                + "\"receiver\":{\"uid\":\"10001\"},\"gift\":{\"subtype\":2,\"giftid\":\"" + gift + "\",\"giftname\":\"g" + gift + "\","
                + "\"pic\":\"http://image.streamapp.example/gift/" + gift + ".png\",\"relativeInfo\":{\"repeatId\":\"r" + gift
                + "\",\"repeatNum\":1," + fight + "\"property\":{\"property_android\":" + android + "}}}}";
        String packet = "[{\"type\":100,\"roomid\":\"" + relateid + "\",\"content\":" + JSONObject.quote(content) + "}]";
        connection.onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", packet.getBytes())), 0, 1);
    }

    /** A picture in Fresco's memory cache, as if fetched and decoded. */
    public static void cachePicture(String url) {
        ImagePipeline images = Fresco.getImagePipeline();
        images.getBitmapMemoryCache().cache(images.getCacheKey(ImageRequest.fromUri(url), null),
                CloseableReference.of(new CloseableStaticBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888),
                        SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0)));
    }

    /** The device's surface stands; a fight's effect (p9) and its scene (3 s long) are unpacked. */
    public static void standFight(WatchesListActivity room, String scene) throws Exception {
        FeedsTestEnv.standSurface(FeedsTestEnv.field(room, "videoRenderView"));
        new File(FileUtilsLite.getGiftDir() + "p9").mkdirs();
        File dir = new File(FeedsTestEnv.<String>field(FeedsTestEnv.field(FeedsTestEnv.field(room, "ogreController"), "virtualImage"), "baseDir") + scene);
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "animate.json"))) {
            out.write("{\"duration\": 3000}");
        }
        try (FileWriter out = new FileWriter(new File(dir, "config.json"))) {
            out.write("{}");
        }
        // (no avatar resources are pending, as an earlier test's start may have left them counted)
        com.bralefen.virtualpreload.VirtualGlobal.setUnLoadPriorityCounts(0);
    }

    @Test
    public void aBannerStandsBelowTheHeaderInARoomWithoutALayoutSync() throws Exception {
        // (a layout sync places the banners as it ends: 70002 has none)
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70002", "10002"));
        arrive("70002", "1", "{}", "");
        View banner = room.findViewById(R.id.bhn);
        FeedsTestEnv.await(banner::isShown);
        View header = room.findViewById(R.id.ea_);
        int[] bannerAt = new int[2];
        int[] headerAt = new int[2];
        banner.getLocationInWindow(bannerAt);
        header.getLocationInWindow(headerAt);
        assertTrue(bannerAt[1] >= headerAt[1] + header.getHeight());
    }

    @Test
    public void giftsArrivingPlayInTheRoom() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");

        arrive("70001", "1", "{}", "");
        FeedsTestEnv.await(() -> !((LeftGiftAnimView) playView.findViewById(R.id.bhn)).isIdle());

        // a picture gift flies across the room (its picture already in the image cache: Robolectric's legacy graphics
        // decode no fetched image); the flight, over within one await round, leaves its animation, and then the
        // room's big gifts go on
        cachePicture("http://image.streamapp.example/gift/2.png");
        arrive("70001", "2", "{\"effectGift\":1}", "");
        BigGiftView big = playView.findViewById(R.id.ke);
        FeedsTestEnv.await(() -> FeedsTestEnv.field(big, "animatorSet") != null && playView.giftGroup.getCurrentBigGift() == null);

        File effect = new File(FileUtilsLite.getGiftDir() + "w9");
        effect.mkdirs();
        try (FileWriter out = new FileWriter(new File(effect, "config.json"))) {
            out.write("{\"BaseRes\": {}}");
        }
        arrive("70001", "3", "{\"effectWebmGift\":1,\"effectWebm\":{\"ver\":\"w9\",\"ext\":\"zip\",\"url\":\"http://image.streamapp.example/gift/w9.zip\"}}", "");
        Object gift3d = FeedsTestEnv.field(FeedsTestEnv.field(room, "ogreController"), "gift");
        Object renderer = FeedsTestEnv.field(room, "videoRenderView");
        FeedsTestEnv.await(() -> FeedsTestEnv.field(renderer, "effectListener") == gift3d);
        assertEquals("3", ((RenderGiftInfo) FeedsTestEnv.field(gift3d, "giftInfo")).getChatGift().mGiftBean.giftid);

        standFight(room, "pk9");
        // a fight of 1 s that the viewer's attack started: the anchor's side hits and the other side's blood falls from
        // 100 to 40, and the viewer keeps the room
        arrive("10002", "70001", "4", "{\"effectPngGift\":1,\"effect\":{\"ver\":\"p9\",\"ext\":\"zip\",\"url\":\"http://image.streamapp.example/gift/p9.zip\"}}",
                "\"virtualFight\":{\"Scene\":{\"sceneId\":\"pk9\"},\"action\":[{\"da\":{\"isMirror\":0,\"duration\":1000,"
                        + "\"actionArray\":[{\"unit\":\"hit\"}],\"startInfo\":{\"blood\":100,\"blood_total\":100},\"endInfo\":{\"blood\":100,\"blood_total\":100}},"
                        + "\"beida\":{\"isMirror\":1,\"startInfo\":{\"blood\":100,\"blood_total\":100},\"endInfo\":{\"blood\":40,\"blood_total\":100}}}],"
                        + "\"plugin\":{\"liveId\":\"70001\",\"uid\":\"10002\",\"senderUid\":\"10002\"},\"resultMsg\":{\"isWin\":true,\"status\":1}},");
        FeedsTestEnv.await(() -> {
            BaseRender bar = FeedsTestEnv.field(renderer, "backgroundRender");
            return bar != null && bar.getViewportWidth() == 144;
        });
        // the viewer swipes the screen clear: the fight leaves the picture and the recording
        playView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 800, 0));
        playView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300, 800, 0));
        playView.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 500, 800, 0));
        BaseGLRenderer gl = FeedsTestEnv.field(renderer, "glRenderer");
        SourceBaseSurface fight = FeedsTestEnv.field(renderer, "framebufferSurface2");
        FeedsTestEnv.await(() -> !FeedsTestEnv.<Boolean>field(fight.getTargetRender(gl.getLocalBaseSurface()), "visible"));
        // the fight's scene ends, and its picture is taken away; its sender gets the fight's result
        FeedsTestEnv.await(() -> FeedsTestEnv.field(renderer, "framebufferSurface2") == null);
        FeedsTestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof VirtualPKResultDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
