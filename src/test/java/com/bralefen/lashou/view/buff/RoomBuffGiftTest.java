package com.bralefen.lashou.view.buff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.room.RoomGiftPanelTest;
import com.bralefen.lite.R;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.MultiSyncPull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * Another user's buff gift arriving in a room opened from a feed starts the room's price buff: its effect plays and ends,
 * its button shows, and a tap on it lists the buff's senders from the server; a gift sent under it costs the server what
 * the panel shows. A room opened while a buff runs takes it from the room's sync, and its one-tap gift costs the server
 * what the app takes and shows its sender, gift and count in the room's banner.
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

    /** 游客小王 (10003, given the coins) sends the sports car, a 0.8 price buff, to the anchor 10001 in the live 70001. */
    public static void sendBuffGift(FeedsTestEnv env) throws Exception {
        FeedsTestEnv.<Map<String, Map<String, Map<String, Object>>>>field(env.server, "data").get("wallets").get("10003").put("balance", 1000L);
        assertTrue(env.post("10003", "/Reward/sendGift", "giftid=2&receiver=10001&feedid=70001").contains("\"errno\":0"));
    }

    @Test
    public void anotherUsersBuffGiftStartsTheRoomsBuff() throws Exception {
        FeedsTestEnv.startApp();
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        Map<String, List<String>> members = FeedsTestEnv.field(env.server, "members");
        FeedsTestEnv.await(() -> members.getOrDefault("70001", List.of()).contains("10002"));
        // (the room's sync, which would start the buff too, asks for it no more: the message starts it)
        MultiSyncPull.Companion.getInstance().removeKey("buff_price");
        Object picture = FeedsTestEnv.field(room, "videoRenderView");
        FeedsTestEnv.standSurface((SurfaceView) picture);
        sendBuffGift(env);

        FeedsTestEnv.await(() -> BuffGiftManager.getInstance().isBuffActive("price"));
        assertEquals(0.8f, BuffGiftManager.getInstance().getBuffRatio("price"), 0.0001f);
        // the gift's buff effect, fetched from the stand-in, plays on the room's picture, and its end comes
        FeedsTestEnv.await(() -> FeedsTestEnv.field(picture, "buffListener") != null && FeedsTestEnv.<Boolean>field(BuffGiftManager.getInstance(), "animFinished"));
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

    @Test
    public void aRoomOpenedDuringABuffTakesItFromItsSync() throws Exception {
        // (the anchor's one-tap gift: 2 lollipops)
        Map<String, Map<String, Map<String, Object>>> data = FeedsTestEnv.field(env.server, "data");
        data.get("fastGifts").put("10001", Map.of("giftid", "4", "num", 2L));
        sendBuffGift(env);
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        FeedsTestEnv.await(() -> BuffGiftManager.getInstance().isBuffActive("price"));
        assertEquals(0.8f, BuffGiftManager.getInstance().getBuffRatio("price"), 0.0001f);
        // the bar's one-tap gift costs the app and the server the same: 2 lollipops at 0.8, 80 of the 300
        View fast = room.findViewById(R.id.nq);
        // (once the room's asks, its wallet read too, have answered)
        FeedsTestEnv.awaitQuiet(() -> fast.getVisibility() == View.VISIBLE);
        fast.performClick();
        FeedsTestEnv.await(() -> WalletManager.getBalance("10002") == 220);
        assertEquals(220L, data.get("wallets").get("10002").get("balance"));
        // the room's banner shows who sent what and the 2 sent, from the server over the long connection
        View banner = room.findViewById(R.id.bhn);
        TextView count = banner.findViewById(R.id.bhl);
        FeedsTestEnv.await(() -> "x2".contentEquals(count.getText()));
        assertEquals("阿杰", ((TextView) banner.findViewById(R.id.bhm)).getText().toString());
        assertEquals("棒棒糖", ((TextView) banner.findViewById(R.id.bhi)).getText().toString());
        // a second one-tap shows its own 2, in the other banner
        fast.performClick();
        TextView second = room.findViewById(R.id.bho).findViewById(R.id.bhl);
        FeedsTestEnv.await(() -> "x2".contentEquals(second.getText()));
    }
}
