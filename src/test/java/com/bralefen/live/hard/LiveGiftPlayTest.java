package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.MediaMetadataRetriever;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.live.LiveFragment;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

/** Big gifts sent to the anchor play one after another on the live page's picture. Signed in as 10001. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LiveGiftPlayTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = HardLiveActivityTest.hostEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** A gift of 10002 to the anchor whose effect (of the given kind, its files already unpacked) plays over the picture. */
    private static JSONObject gift(String id, String kind, String effect, String ver) throws Exception {
        new File(FileUtilsLite.getGiftDir() + ver).mkdirs();
        JSONObject android = new JSONObject().put(kind, 1)
                .put(effect, new JSONObject().put("ver", ver).put("ext", "zip").put("url", "http://image.streamapp.example/gift/" + ver + ".zip"));
        return new JSONObject().put("type", 30).put("user", new JSONObject().put("uid", "10002").put("nickname", "阿杰"))
                .put("receiver", new JSONObject().put("uid", "10001")).put("creatime", System.currentTimeMillis())
                .put("gift", new JSONObject().put("subtype", 2).put("giftid", id).put("giftname", "g" + id)
                        .put("relativeInfo", new JSONObject().put("repeatId", "r" + id).put("repeatNum", 1)
                                .put("property", new JSONObject().put("property_android", android))));
    }

    private static String giftOf(Object info) {
        return ((RenderGiftInfo) info).getChatGift().mGiftBean.giftid;
    }

    @Test
    public void bigGiftsPlayOnThePictureOneAfterAnother() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;
        VideoRenderSurfaceViewPlugin picture = FeedsTestEnv.field(host, "renderView");
        FeedsTestEnv.standSurface(picture);
        String room = FeedsTestEnv.field(page, "roomId");
        GiftGroup gifts = FeedsTestEnv.field(page, "giftGroup");

        // a 3D gift, then a picture gift: each plays on the picture, and the end the picture reports lets the next one play
        JSONObject gift3d = gift("1", "effectWebmGift", "effectWebm", "lw1");
        try (FileWriter out = new FileWriter(new File(FileUtilsLite.getGiftDir() + "lw1", "config.json"))) {
            out.write("{\"BaseRes\": {}}");
        }
        HardLiveActivityTest.deliver(room, gift3d, gift("2", "effectPngGift", "effect", "lp2"));
        FeedsTestEnv.await(() -> gifts.getBigGiftCount() == 0 && FeedsTestEnv.field(picture, "giftInfo") != null);
        assertEquals("1", giftOf(FeedsTestEnv.field(FeedsTestEnv.field(host, "gift3D"), "giftInfo")));
        assertEquals("2", giftOf(FeedsTestEnv.field(picture, "giftInfo")));
        assertNull(FeedsTestEnv.field(picture, "pngListSurface"));

        // a video gift (its clip 2 s long) plays on the picture too, and the gift after it waits till the clip has played
        ShadowMediaMetadataRetriever.addMetadata(FileUtilsLite.getGiftDir() + "lh3", MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        HardLiveActivityTest.deliver(room, gift("3", "effectH264Gift", "effectH264", "lh3"), gift("4", "effectPngGift", "effect", "lp4"));
        FeedsTestEnv.await(() -> "3".equals(giftOf(FeedsTestEnv.<IGiftInfo>field(picture, "giftInfo"))));
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals("3", giftOf(FeedsTestEnv.field(picture, "giftInfo")));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        FeedsTestEnv.await(() -> "4".equals(giftOf(FeedsTestEnv.<IGiftInfo>field(picture, "giftInfo"))));
    }
}
