/*
 * Drives the app end to end against the environment's server. Each test builds its own
 * FeedsTestEnv, then either signs a viewer in or goes live as the host. It waits until the server
 * lists the right user as a member of the room, then posts to the server as another user and polls
 * the UI for the outcome. Requests go through post, which fails the test unless the reply carries
 * errno 0. liveOf maps a room id back to the relateid that the endpoints take as liveid or feedid.
 * The server's data and members maps are read and edited in place through FeedsTestEnv.field.
 */
package com.bralefen.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatEarnings;
import com.bralefen.bean.chat.ChatFocus;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.refactor.livefeature.gift.RoomGiftPlayTest;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.room.RoomGiftPanelTest;
import com.bralefen.lite.R;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.live.hard.HardLiveActivityTest;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.wallet.MyWalletCache;
import com.prinono.zego.PlayView;
import com.prinono.zego.widgets.PopularityAnimView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * The long connection, which the app's start opens for the user signed in: what the server stand-in's endpoints make
 * in a room comes over it to the room's members, the sender among them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LongConnectionTest {
    private FeedsTestEnv env;
    /**
     * One-slot holder passed to RoomGiftPanelTest.openPanel. Whatever listener ends up in it is
     * removed from the shared MyWalletCache instance in tearDown.
     */
    private final MyWalletCache.GetMyWalletListener[] wallet = new MyWalletCache.GetMyWalletListener[1];

    @After
    public void tearDown() {
        MyWalletCache.getInstance().removeListener(wallet[0]);
        env.close();
    }

    @Test
    public void onesOwnBigGiftFromThePanelPlaysInTheRoom() throws Exception {
        env = new FeedsTestEnv();
        // The balance is written into the server's wallet data before sign-in and app start, so it
        // is already in place when the app first reads the wallet.
        FeedsTestEnv.<Map<String, Map<String, Map<String, Object>>>>field(env.server, "data").get("wallets").get("10002").put("balance", 1000L);
        env.signIn("13800000002", "lite123");
        FeedsTestEnv.startApp();
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        GiftView giftView = RoomGiftPanelTest.openPanel(room, wallet);
        // the fireworks (the user given the coins), an effect gift, play their effect on the room's picture
        ((View) RoomGiftPanelTest.findText(giftView, "烟花").getParent()).performClick();
        // Each gift's row is clicked before dv2, once for the fireworks and once for the castle.
        // The await after each pair checks which gift took effect.
        giftView.findViewById(R.id.dv2).performClick();
        VideoRenderSurfaceViewPlugin picture = FeedsTestEnv.field(room, "videoRenderView");
        // The picture's giftInfo is read afresh on every poll, and the check passes only once it
        // is non-null and carries gift id 3.
        FeedsTestEnv.await(() -> FeedsTestEnv.<RenderGiftInfo>field(picture, "giftInfo") != null
                && "3".equals(FeedsTestEnv.<RenderGiftInfo>field(picture, "giftInfo").getGiftId()));
        // then the castle, a picture gift, flies across the room (its picture in the image cache)
        RoomGiftPlayTest.cachePicture("http://image.streamapp.example/gift/5.png");
        ((View) RoomGiftPanelTest.findText(giftView, "城堡").getParent()).performClick();
        giftView.findViewById(R.id.dv2).performClick();
        PlayView playView = FeedsTestEnv.field(room, "playView");
        // The castle passes once the view found by that id inside playView holds a non-null
        // animatorSet.
        FeedsTestEnv.await(() -> FeedsTestEnv.field(playView.findViewById(R.id.ke), "animatorSet") != null);
    }

    @Test
    public void aCommentAnotherUserSendsShowsOnTheLivePage() throws Exception {
        // Here the host is uid 10001, the uid named by the member await and by the gift receivers
        // below.
        env = HardLiveActivityTest.hostEnv();
        FeedsTestEnv.startApp();
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = FeedsTestEnv.field(host, "liveFragment");
        // (the page names its room by the live's sn)
        String room = FeedsTestEnv.field(page, "roomId");
        Map<String, List<String>> members = FeedsTestEnv.field(env.server, "members");
        // Posting before the host's uid is listed among the room's members could leave the host
        // without the message, so the test waits for the membership first.
        FeedsTestEnv.await(() -> members.containsKey(room) && members.get(room).contains("10001"));
        // The chat endpoint takes the live's relateid, not the room id, so the room is first
        // mapped back through the feeds.
        String live = liveOf(room);

        // The content is URL-encoded as UTF-8 because the body is form-style key=value pairs and
        // the text is not ASCII.
        post("10002", "/chat/send", "liveid=" + live + "&content=" + URLEncoder.encode("主播晚上好", "UTF-8"));

        List<BaseChatText> lines = FeedsTestEnv.field(FeedsTestEnv.field(page, "chatManager"), "lines");
        // Polls the chat manager's lines for one whose text equals the sent content.
        FeedsTestEnv.await(() -> lines.stream().anyMatch(line -> "主播晚上好".equals(line.text)));
    }

    @Test
    public void aMembersFollowAndGiftReachTheLivePageAndTheHeatChanges() throws Exception {
        env = HardLiveActivityTest.hostEnv();
        FeedsTestEnv.startApp();
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = FeedsTestEnv.field(host, "liveFragment");
        String room = FeedsTestEnv.field(page, "roomId");
        Map<String, List<String>> members = FeedsTestEnv.field(env.server, "members");
        FeedsTestEnv.await(() -> members.containsKey(room) && members.get(room).contains("10001"));
        String live = liveOf(room);

        // 10002 joins before following and gifting. Gift 1 is sent on the starting balance, and
        // the wallet is raised to 1000 only before gift 3.
        post("10002", "/room/join", "roomid=" + live);
        post("10002", "/follow/add", "uid=10001");
        post("10002", "/Reward/sendGift", "giftid=1&receiver=10001&feedid=" + live);
        // the fireworks (10002 given the coins), an effect gift, play their effect on the anchor's picture
        FeedsTestEnv.<Map<String, Map<String, Map<String, Object>>>>field(env.server, "data").get("wallets").get("10002").put("balance", 1000L);
        post("10002", "/Reward/sendGift", "giftid=3&receiver=10001&feedid=" + live);
        VideoRenderSurfaceViewPlugin picture = FeedsTestEnv.field(host, "renderView");
        FeedsTestEnv.await(() -> FeedsTestEnv.<RenderGiftInfo>field(picture, "giftInfo") != null
                && "3".equals(FeedsTestEnv.<RenderGiftInfo>field(picture, "giftInfo").getGiftId()));

        List<BaseChatText> lines = FeedsTestEnv.field(FeedsTestEnv.field(page, "chatManager"), "lines");
        // All three conditions below are polled together, so the test ends only when a ChatFocus
        // line, a ChatEarnings line and a heat of exactly 1 are present at the same moment.
        PopularityAnimView heat = FeedsTestEnv.field(page, "popularityAnimView");
        // the follow's line (17), the rose's earnings' line (29) and the heat of one member (290)
        FeedsTestEnv.await(() -> lines.stream().anyMatch(line -> line instanceof ChatFocus) && lines.stream().anyMatch(line -> line instanceof ChatEarnings)
                && heat.getCurrentHeat() == 1);
    }

    @Test
    public void aKickedViewersRoomClosesWithTheKickNotice() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
        FeedsTestEnv.startApp();
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        Map<String, List<String>> members = FeedsTestEnv.field(env.server, "members");
        // Waits for viewer 10002 to be listed in room 70001, so the kick has a member to remove.
        FeedsTestEnv.await(() -> members.containsKey("70001") && members.get("70001").contains("10002"));

        // The kick is posted as the host 10001, naming both the viewer and the room.
        post("10001", "/manage/kick", "uid=10002&roomid=70001");

        // The room activity has to finish on its own, and the kick notice has to be the latest
        // toast.
        FeedsTestEnv.await(room::isFinishing);
        assertEquals("你已被主播踢出直播间", ShadowToast.getTextOfLatestToast());
    }

    /** The live whose sn names the room. */
    private String liveOf(String room) {
        // Scans every feed and returns the relateid of the last one whose sn equals room, or null
        // if none matches. For example, a feed with sn "sn_70004" and relateid "70004" maps room
        // "sn_70004" to "70004".
        String live = null;
        for (Map<String, Object> feed : FeedsTestEnv.<Map<String, List<Map<String, Object>>>>field(env.server, "data").get("feeds")) {
            // A matching feed overwrites live and any other feed keeps the previous value, so
            // duplicates resolve to the last match.
            live = room.equals(feed.get("sn")) ? (String) feed.get("relateid") : live;
        }
        return live;
    }

    /** A request the user (uid) makes. */
    private void post(String uid, String path, String body) throws Exception {
        // env.post sends the body as the given uid and returns the reply as text.
        String reply = env.post(uid, path, body);
        // The whole reply is the failure message, so a rejected request shows the server's answer.
        assertTrue(reply, reply.contains("\"errno\":0"));
    }
}
