package com.bralefen.detail.refactor.livefeature.gift;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;

import com.bralefen.FeedsTestEnv;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.lite.R;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.utils.FileUtilsLite;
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

import java.io.File;
import java.io.FileWriter;

/**
 * Gifts others send arrive in a room opened from a feed over the long connection and play there: a small one on the
 * combo banner, a picture one across the room, a 3D one on the room's renderer.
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
    private void arrive(String relateid, String gift, String android) {
        String content = "{\"type\":30,\"relateid\":\"" + relateid + "\",\"user\":{\"uid\":\"10003\",\"nickname\":\"游客小王\"},"
                + "\"receiver\":{\"uid\":\"10001\"},\"gift\":{\"subtype\":2,\"giftid\":\"" + gift + "\",\"giftname\":\"g" + gift + "\","
                + "\"pic\":\"http://image.streamapp.example/gift/" + gift + ".png\",\"relativeInfo\":{\"repeatId\":\"r" + gift
                + "\",\"repeatNum\":1,\"property\":{\"property_android\":" + android + "}}}}";
        String packet = "[{\"type\":100,\"roomid\":\"" + relateid + "\",\"content\":" + JSONObject.quote(content) + "}]";
        connection.onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", packet.getBytes())), 0, 1);
    }

    @Test
    public void giftsArrivingPlayInTheRoom() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");

        arrive("70001", "1", "{}");
        FeedsTestEnv.await(() -> !((LeftGiftAnimView) playView.findViewById(R.id.bhn)).isIdle());

        // a picture gift flies across the room (its picture already in the image cache: Robolectric's legacy graphics
        // decode no fetched image); the flight, over within one await round, leaves its animation, and then the
        // room's big gifts go on
        ImagePipeline images = Fresco.getImagePipeline();
        images.getBitmapMemoryCache().cache(images.getCacheKey(ImageRequest.fromUri("http://image.streamapp.example/gift/2.png"), null),
                CloseableReference.of(new CloseableStaticBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888),
                        SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0)));
        arrive("70001", "2", "{\"effectGift\":1}");
        BigGiftView big = playView.findViewById(R.id.ke);
        FeedsTestEnv.await(() -> FeedsTestEnv.field(big, "animatorSet") != null && playView.giftGroup.getCurrentBigGift() == null);

        File effect = new File(FileUtilsLite.getGiftDir() + "w9");
        effect.mkdirs();
        try (FileWriter out = new FileWriter(new File(effect, "config.json"))) {
            out.write("{\"BaseRes\": {}}");
        }
        arrive("70001", "3", "{\"effectWebmGift\":1,\"effectWebm\":{\"ver\":\"w9\",\"ext\":\"zip\",\"url\":\"http://image.streamapp.example/gift/w9.zip\"}}");
        Object gift3d = FeedsTestEnv.field(FeedsTestEnv.field(room, "ogreController"), "gift");
        Object renderer = FeedsTestEnv.field(room, "videoRenderView");
        FeedsTestEnv.await(() -> FeedsTestEnv.field(renderer, "effectListener") == gift3d);
        assertEquals("3", ((RenderGiftInfo) FeedsTestEnv.field(gift3d, "giftInfo")).getChatGift().mGiftBean.giftid);
    }
}
