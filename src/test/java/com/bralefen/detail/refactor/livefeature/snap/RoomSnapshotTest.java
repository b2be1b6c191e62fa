package com.bralefen.detail.refactor.livefeature.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralefen.FeedsTestEnv;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.livefeature.gift.RoomGiftPlayTest;
import com.bralefen.push.service.BusinessHJReceiver;
import com.prinono.zego.PlayView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** One's own big gift in a room opened from a feed is snapped at its moment, kept as the live's, and previewed over the room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomSnapshotTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** The user's own avatar fight gift (its scene 3 s long, its snapshot at 0.5 s) as the chat room's channel echoes it. */
    private static void ownFight() {
        String content = "{\"type\":30,\"relateid\":\"70001\",\"user\":{\"uid\":\"10002\",\"nickname\":\"阿杰\"},\"receiver\":{\"uid\":\"10001\"},"
                + "\"gift\":{\"subtype\":2,\"giftid\":\"4\",\"giftname\":\"g4\",\"pic\":\"http://image.streamapp.example/gift/4.png\","
                + "\"relativeInfo\":{\"repeatId\":\"s1\",\"repeatNum\":1,\"virtualFight\":{\"Scene\":{\"sceneId\":\"snap9\"},"
                + "\"action\":[{\"da\":{\"isMirror\":0,\"duration\":1000,\"actionArray\":[{\"unit\":\"hit\"}],"
                + "\"startInfo\":{\"blood\":100,\"blood_total\":100},\"endInfo\":{\"blood\":100,\"blood_total\":100}},"
                + "\"beida\":{\"isMirror\":1,\"startInfo\":{\"blood\":100,\"blood_total\":100},\"endInfo\":{\"blood\":40,\"blood_total\":100}}}],"
                + "\"plugin\":{\"liveId\":\"70001\",\"uid\":\"10002\",\"senderUid\":\"10002\"},\"resultMsg\":{\"isWin\":true,\"status\":1}},"
                + "\"property\":{\"property_android\":{\"screenshottime\":\"500\",\"effectPngGift\":1,"
                + "\"effect\":{\"ver\":\"p9\",\"ext\":\"zip\",\"url\":\"http://image.streamapp.example/gift/p9.zip\"}}}}}}";
        String packet = "[{\"type\":100,\"roomid\":\"70001\",\"content\":" + JSONObject.quote(content) + "}]";
        Robolectric.buildService(BusinessHJReceiver.class).create().get()
                .onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", packet.getBytes())), 0, 1);
    }

    @Test
    public void ownBigGiftIsSnappedAndShown() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        RoomGiftPlayTest.standFight(room, "snap9");

        ownFight();
        // (the looper's clock is moved on: the sender's fight keeps the main queue busy)
        for (int round = 0; round < 100 && FeedsTestEnv.field(playView.snaper, "lastPath") == null; round++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // kept as the live's snapshot, its preview over the room
        assertTrue(FeedsTestEnv.<String>field(playView.snaper, "lastPath").contains("snap_70001_"));
        assertEquals(playView, playView.snaper.getView().getParent());
    }
}
