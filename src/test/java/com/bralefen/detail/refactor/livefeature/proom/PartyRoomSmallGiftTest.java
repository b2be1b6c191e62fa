package com.bralefen.detail.refactor.livefeature.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftStatus;
import com.bralefen.giftnew.room.RoomGiftPanelTest;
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
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A small gift sent in a party room opened from a feed flies in the room's small-gift layer, on the screen, from its
 * sender's seat (or the bar) and lands centred on its receiver's seat with its own count.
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
    public void giftsFlyOnTheScreenCentredFromTheBarOrTheirSendersSeatToTheSeatWithTheirOwnCount() throws Exception {
        env.keepUser("10003");
        WatchesListActivity room = PartyRoomCallsTest.openPartyRoom();
        PlayView playView = FeedsTestEnv.field(room, "playView");
        Rect seat = seat(playView, "小鹿");
        Rect bar = new Rect();
        FeedsTestEnv.bottomBar(room).getGlobalVisibleRect(bar);
        // the viewer looks the gifts over in the bar's panel, and closes it
        FeedsTestEnv.tap(RoomGiftPanelTest.findText(FeedsTestEnv.bottomBar(room), "礼物"));
        FeedsTestEnv.awaitQuiet(() -> playView.giftView.isShown() && RoomGiftPanelTest.findText(playView.giftView, "棒棒糖") != null);
        FeedsTestEnv.tap(room.findViewById(R.id.ea_));
        FeedsTestEnv.await(() -> !playView.giftView.isShown());
        // another member, with no seat, sends the owner's seat three lollipops at once (their picture at hand): the gift
        // rises by the bar, wholly on the screen from its first frame, and lands centred on the seat with its count
        ProomSmallGiftManager gifts = ProomSmallGiftManager.getInstance();
        Rect gift = new Rect();
        boolean[] byTheBar = {false};
        ArrayList<Rect> frames = new ArrayList<>();
        playView.getViewTreeObserver().addOnPreDrawListener(() -> {
            View shown = gifts.getGiftView();
            if (shown != null && shown.isShown()) {
                int[] at = new int[2];
                ((View) shown.getParent()).getLocationOnScreen(at);
                frames.add(new Rect(0, 0, shown.getWidth(), shown.getHeight()));
                frames.get(frames.size() - 1).offset(at[0] + (int) shown.getX(), at[1] + (int) shown.getY());
                byTheBar[0] |= shown.findViewById(R.id.b2z).getGlobalVisibleRect(gift) && Rect.intersects(gift, bar);
            }
            return true;
        });
        env.post("10002", "/Reward/sendGift", "giftid=4&receiver=10001&feedid=70005&giftjson=" + URLEncoder.encode("{\"num\":3}", "UTF-8"));
        FeedsTestEnv.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return byTheBar[0] && gifts.getGiftView().isShown() && centred(frames.get(frames.size() - 1), seat)
                    && "x3".contentEquals(((TextView) gifts.getGiftView().findViewById(R.id.apo)).getText());
        });
        assertTrue(frames.stream().allMatch(new Rect(0, 0, playView.getWidth(), playView.getHeight())::contains));
        assertPictureCentred(gifts.getGiftView());
        // seated, the member sends the owner a rose: it starts centred on the member's seat, lands centred on the owner's,
        // and shows no count (nor the lollipops' x3)
        env.post("10003", "/publicRoomV2/linkAccept", "room_id=90001&uid=10002&action=in");
        Rect member = seat(playView, "阿杰");
        frames.clear();
        env.post("10002", "/Reward/sendGift", "giftid=1&receiver=10001&feedid=70005");
        FeedsTestEnv.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return frames.stream().anyMatch(frame -> centred(frame, member)) && gifts.getGiftView().isShown() && centred(frames.get(frames.size() - 1), seat);
        });
        assertFalse(gifts.getGiftView().findViewById(R.id.apo).isShown());
        assertPictureCentred(gifts.getGiftView());
    }

    /** The place on the screen of the seat of the user of the name, once it is shown. */
    private static Rect seat(PlayView playView, String name) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        FeedsTestEnv.await(() -> {
            playView.overlayLayout.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty() && found.get(0).isShown();
        });
        Rect seat = new Rect();
        ((View) found.get(0).getParent()).getGlobalVisibleRect(seat);
        return seat;
    }

    /** The gift's picture, what is seen of it, stands in the middle of the gift's box (and so on the seat). */
    private static void assertPictureCentred(View gift) {
        View picture = gift.findViewById(R.id.b2z);
        assertEquals(gift.getWidth() / 2f, picture.getLeft() + picture.getWidth() / 2f, 1);
        assertEquals(gift.getHeight() / 2f, picture.getTop() + picture.getHeight() / 2f, 1);
    }

    private static boolean centred(Rect frame, Rect seat) {
        return frame.centerX() == seat.centerX() && frame.centerY() == seat.centerY();
    }
}
