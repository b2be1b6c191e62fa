package com.bralefen.detail.refactor.livefeature.proom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftStatus;
import com.bralefen.lite.R;
import com.bralefen.push.service.BusinessHJReceiver;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A small gift sent in a party room opened from a feed flies in the room's small-gift layer, and lands on its
 * receiver's seat on the screen with its count.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomSmallGiftTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        PartyRoomCallsTest.leave(env);
    }

    @Test
    public void aSmallGiftFliesInThePartyRoomsLayer() throws Exception {
        env.keepUser("10003");
        PartyRoomCallsTest.openPartyRoom();

        String gift = "{\\\"type\\\":30,\\\"gift\\\":{\\\"giftid\\\":\\\"1\\\",\\\"giftname\\\":\\\"玫瑰\\\",\\\"pic\\\":\\\"http://image.streamapp.example/rose.png\\\"},"
                + "\\\"user\\\":{\\\"uid\\\":\\\"10002\\\",\\\"nickname\\\":\\\"阿杰\\\"},\\\"receiver\\\":{\\\"uid\\\":\\\"10001\\\"}}";
        String chat = "[{\"type\":100,\"roomid\":\"70005\",\"content\":\"" + gift + "\"}]";
        BusinessHJReceiver service = Robolectric.buildService(BusinessHJReceiver.class).create().get();
        service.onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", chat.getBytes())), 0, 1);
        ProomSmallGiftManager gifts = ProomSmallGiftManager.getInstance();
        FeedsTestEnv.await(() -> gifts.getGiftView() != null && gifts.getGiftView().getParent() != null);
        assertEquals(SmallGiftStatus.CONSUMING, gifts.getGiftView().getStatus());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anothersGiftOfThreeFliesFromTheBarToTheSeatWithItsCount() throws Exception {
        env.keepUser("10003");
        WatchesListActivity room = PartyRoomCallsTest.openPartyRoom();
        PlayView playView = FeedsTestEnv.field(room, "playView");
        ArrayList<View> owner = new ArrayList<>();
        FeedsTestEnv.await(() -> {
            playView.overlayLayout.findViewsWithText(owner, "小鹿", View.FIND_VIEWS_WITH_TEXT);
            return !owner.isEmpty() && owner.get(0).isShown();
        });
        Rect seat = new Rect();
        ((View) owner.get(0).getParent()).getGlobalVisibleRect(seat);
        Rect bar = new Rect();
        FeedsTestEnv.bottomBar(room).getGlobalVisibleRect(bar);
        // another member, with no seat, sends the owner's seat three lollipops at once: the gift rises by the bar and
        // lands on the seat, on the screen, with its count
        ProomSmallGiftManager gifts = ProomSmallGiftManager.getInstance();
        Rect gift = new Rect();
        boolean[] byTheBar = {false};
        playView.getViewTreeObserver().addOnPreDrawListener(() -> {
            byTheBar[0] |= gifts.getGiftView() != null && gifts.getGiftView().findViewById(R.id.b2z).getGlobalVisibleRect(gift) && Rect.intersects(gift, bar);
            return true;
        });
        env.post("10002", "/Reward/sendGift", "giftid=4&receiver=10001&feedid=70005&giftjson=" + URLEncoder.encode("{\"num\":3}", "UTF-8"));
        FeedsTestEnv.await(() -> byTheBar[0] && gifts.getGiftView().isShown() && gifts.getGiftView().findViewById(R.id.b2z).getGlobalVisibleRect(gift)
                && seat.contains(gift.centerX(), gift.centerY()) && "x3".contentEquals(((TextView) gifts.getGiftView().findViewById(R.id.apo)).getText()));
    }
}
