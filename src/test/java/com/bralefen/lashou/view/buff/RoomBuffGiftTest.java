package com.bralefen.lashou.view.buff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.comm.im.packet.MsgPacket;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.room.RoomGiftPanelTest;
import com.bralefen.lite.R;
import com.bralefen.push.service.BusinessHJReceiver;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A buff gift arriving in a room opened from a feed starts the room's price buff: its button shows, and a tap on it
 * lists the buff's senders from the server; a gift sent under it costs the server what the panel shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomBuffGiftTest {
    private FeedsTestEnv env;
    private MyWalletCache.GetMyWalletListener walletListener;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        // the buff manager is process-wide: the buff ends with the room
        BuffGiftManager.getInstance().reset();
        MyWalletCache.getInstance().removeListener(walletListener);
        env.close();
    }

    @Test
    public void aBuffGiftStartsTheRoomsBuff() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        long now = System.currentTimeMillis() / 1000;
        String buff = "{\"property_android\":{},\"buff_type\":\"price\",\"buff_ratio\":0.8,\"buff_effect\":{\"ver\":\"buff1\",\"ext\":\"zip\",\"url\":\"http://image.streamapp.example/gift/buff1.zip\"}}";
        String content = "{\"type\":30,\"relateid\":\"70001\",\"time\":" + now + ",\"buff_total_endtime\":" + (now + 60) + ","
                + "\"user\":{\"uid\":\"10002\"},\"receiver\":{\"uid\":\"10001\"},\"gift\":{\"subtype\":2,\"giftid\":\"2\",\"giftname\":\"跑车\","
                + "\"property\":" + buff + ",\"relativeInfo\":{\"repeatId\":\"rb\",\"repeatNum\":1,\"property\":" + buff + "}}}";
        String packet = "[{\"type\":100,\"roomid\":\"70001\",\"content\":" + JSONObject.quote(content) + "}]";
        Robolectric.buildService(BusinessHJReceiver.class).create().get()
                .onStartCommand(new Intent().putExtra("key8", new MsgPacket(2080, "chatroom", packet.getBytes())), 0, 1);

        FeedsTestEnv.await(() -> BuffGiftManager.getInstance().isBuffActive("price"));
        assertEquals(0.8f, BuffGiftManager.getInstance().getBuffRatio("price"), 0.0001f);
        View button = room.findViewById(R.id.ch6);
        assertTrue(button.isShown());
        button.performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rk);
        FeedsTestEnv.await(() -> list.getAdapter().getItemCount() == 1);
        ShadowDialog.getLatestDialog().dismiss();

        // a gift under the buff costs what the app shows: the lollipop's 50 at 0.8, 40 of the 300
        MyWalletCache.GetMyWalletListener[] keep = new MyWalletCache.GetMyWalletListener[1];
        GiftView giftView = RoomGiftPanelTest.openPanel(room, keep);
        walletListener = keep[0];
        ((View) RoomGiftPanelTest.findText(giftView, "棒棒糖").getParent()).performClick();
        giftView.findViewById(R.id.dv2).performClick();
        TextView balance = giftView.findViewById(R.id.pay_balance);
        FeedsTestEnv.await(() -> "260".contentEquals(balance.getText()));
        assertEquals(260, WalletManager.getBalance("10002"));
    }
}
