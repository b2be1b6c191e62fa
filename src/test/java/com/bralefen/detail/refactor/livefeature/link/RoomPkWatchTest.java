package com.bralefen.detail.refactor.livefeature.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.livefeature.link.pk.PKViewsGroup;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.room.RoomGiftPanelTest;
import com.bralefen.lite.R;
import com.bralefen.link.LinkNetUtils;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.wallet.MyWalletCache;
import com.google.gson.Gson;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.view.LianmaiPkBarView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A viewer watches the anchors' 1v1 PK in a room opened from a feed: the PK's start as the long connection delivers
 * it counts down, then shows the PK bar; tapping the bar opens the PK page; a rose sent from the room's gift panel
 * scores for the anchor's side; the room's sync brings the result, and the PK's end takes the bar away.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPkWatchTest {
    private FeedsTestEnv env;
    private final MyWalletCache.GetMyWalletListener[] walletListener = new MyWalletCache.GetMyWalletListener[1];

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        MyWalletCache.getInstance().removeListener(walletListener[0]);
        env.close();
    }

    @Test
    public void aPkStartsCountsDownShowsItsBarAndEnds() throws Exception {
        // the anchors of 70001 and 70002 start a PK on the server
        env.keepUser("10001");
        String pkId = call(l -> LinkNetUtils.invitePk("70001", "70001,70002", "10001,10002", 1, 1, 1, "唱歌", "蛙跳", 300, l)).getPkid();
        call(l -> LinkNetUtils.answerPk(pkId, true, l));

        env.signIn("13800000003", "lite123");
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        LinkWatchWrapper link = FeedsTestEnv.field(room, "linkWatchWrapper");
        PKViewsGroup views = link.pkViewsGroup;
        deliver(107, "70001");
        FeedsTestEnv.await(() -> views.isPkStarted());

        // the bar comes once the count-down is over, and the PK's time runs down over the videos
        ViewGroup bars = room.findViewById(R.id.bip);
        ViewGroup background = room.findViewById(R.id.bio);
        for (int second = 0; second < 8 && bars.getChildCount() == 0; second++) {
            ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
            FeedsTestEnv.awaitQuiet(() -> true);
        }
        assertEquals(1, bars.getChildCount());
        // (the count-down's ticks come in real time)
        FeedsTestEnv.await(() -> time(background).startsWith("PK剩余"));
        assertTrue(time(background), time(background).startsWith("PK剩余 0"));
        LianmaiPkBarView bar = FeedsTestEnv.field(views, "barView");
        assertEquals("10001", bar.getLeftPlayerView().getCurrentPkInfo().getUid());

        bar.getRootView().findViewById(R.id.chh).performClick();
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra(ActivityH5Inner.EXTRA_URL), page.getStringExtra(ActivityH5Inner.EXTRA_URL).contains(pkId));

        // in the gift panel the viewer picks the room's anchor and sends a rose: the room's sync brings its side's score
        GiftView giftView = RoomGiftPanelTest.openPanel(room, walletListener);
        giftView.findViewById(R.id.cf7).performClick();
        ((View) RoomGiftPanelTest.findText(giftView, "玫瑰").getParent()).performClick();
        giftView.findViewById(R.id.dv2).performClick();
        FeedsTestEnv.await(() -> bar.getLeftProgress() == 1);
        assertEquals(0, bar.getRightProgress());

        // the anchor stops the PK: the room's sync brings its result (the anchor's side won), then its end
        // comes over the long connection
        env.keepUser("10001");
        call(l -> LinkNetUtils.stopPk(pkId, l));
        FeedsTestEnv.await(() -> views.getPkInfo() != null && views.getPkInfo().getStatus() == 4);
        assertEquals(1, views.getPkInfo().getWinner());
        deliver(111, "70001");
        FeedsTestEnv.await(() -> !views.isPkStarted());
        assertEquals(0, bars.getChildCount());
    }

    private static String time(ViewGroup background) {
        return background.getChildCount() == 0 ? "" : ((TextView) background.getChildAt(0)).getText().toString();
    }

    public interface Request {
        void send(ModelRequestListener<LinkPkGetPkInfoBean> listener);
    }

    /** An anchor's PK call on the server, answered. */
    public static LinkPkGetPkInfoBean call(Request request) throws InterruptedException {
        Object[] reply = new Object[1];
        request.send(new ModelRequestListener<LinkPkGetPkInfoBean>() {
            @Override
            public void onAsyncResponse(LinkPkGetPkInfoBean response) {
            }

            @Override
            public void onResponse(LinkPkGetPkInfoBean response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, LinkPkGetPkInfoBean response) {
                reply[0] = errno + " " + msg;
            }
        });
        FeedsTestEnv.await(() -> reply[0] != null);
        assertTrue(String.valueOf(reply[0]), reply[0] instanceof LinkPkGetPkInfoBean);
        return (LinkPkGetPkInfoBean) reply[0];
    }

    /** The live's PK as the server holds it, in a room message of the type, as the long connection delivers it. */
    @SuppressWarnings("unchecked")
    private void deliver(int type, String liveId) throws Exception {
        Map<String, Object> data = FeedsTestEnv.field(env.server, "data");
        Object pk = ((Map<String, Object>) ((Map<String, Object>) data.get("sync")).get("link_pk")).get(liveId);
        JSONObject chat = new JSONObject().put("type", type).put("pk", new JSONObject(new Gson().toJson(pk)));
        JSONArray packets = new JSONArray().put(new JSONObject().put("type", 100).put("roomid", liveId).put("members", 2).put("content", chat.toString()));
        Robolectric.buildService(BusinessHJReceiver.class).create().get()
                .onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", packets.toString().getBytes())), 0, 1);
    }
}
