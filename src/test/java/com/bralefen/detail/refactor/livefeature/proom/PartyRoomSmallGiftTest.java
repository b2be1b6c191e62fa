package com.bralefen.detail.refactor.livefeature.proom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bralefen.FeedsTestEnv;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftStatus;
import com.bralefen.push.service.BusinessHJReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A small gift sent in a party room opened from a feed flies in the room's small-gift layer. */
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
}
