package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.lite.R;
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

/**
 * Gifts sent to the anchor: a viewer's gift shows in the live page's banner; big gifts play one after another on the
 * live page's picture. Signed in as 10001.
 */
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
    public void aViewersGiftShowsInTheBanner() throws Exception {
        LiveFragment page = HardLiveActivityTest.goLive().liveFragment;
        // 10002 sends the anchor 9 lollipops (a count send, as the server tells the room)
        HardLiveActivityTest.deliver(FeedsTestEnv.field(page, "roomId"), new JSONObject().put("type", 30)
                .put("user", new JSONObject().put("uid", "10002").put("nickname", "阿杰")).put("receiver", new JSONObject().put("uid", "10001"))
                .put("creatime", System.currentTimeMillis()).put("gift", new JSONObject().put("subtype", 2).put("giftid", "4").put("giftname", "棒棒糖")
                        .put("relativeInfo", new JSONObject().put("repeatId", "r4").put("customRepeat", new JSONObject().put("number", 9))
                                .put("property", new JSONObject().put("property_android", new JSONObject().put("repeatGift", 1))))));
        View banner = page.getView().findViewById(R.id.bhn);
        FeedsTestEnv.await(() -> "x9".contentEquals(((TextView) banner.findViewById(R.id.bhl)).getText()));
        assertEquals("阿杰", ((TextView) banner.findViewById(R.id.bhm)).getText().toString());
        assertEquals("棒棒糖", ((TextView) banner.findViewById(R.id.bhi)).getText().toString());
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
        // (the picture sets its clip's player up on its GL thread: the clip's time runs from the player's start)
        FeedsTestEnv.await(() -> FeedsTestEnv.field(picture, "mp4Surface") != null && FeedsTestEnv.field(FeedsTestEnv.field(picture, "mp4Surface"), "player") != null
                && FeedsTestEnv.<Boolean>field(FeedsTestEnv.field(FeedsTestEnv.field(picture, "mp4Surface"), "player"), "started"));
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals("3", giftOf(FeedsTestEnv.field(picture, "giftInfo")));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        FeedsTestEnv.await(() -> "4".equals(giftOf(FeedsTestEnv.<IGiftInfo>field(picture, "giftInfo"))));
    }
}
