package com.bralefen.giftnew.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftSendManager;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.bottom.GiftBottomView;
import com.bralefen.giftnew.manager.center.gift.GiftPanelView;
import com.bralefen.lite.R;
import com.bralefen.user.LoginActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.wallet.bean.WalletBean;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The gift panel of a room opened from a feed: the bottom bar's gift button (礼物) opens it, a gift picked is paid for
 * (and, after a sign-in from the panel, plays in the room; a room opened then keeps its bar's buttons).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomGiftPanelTest {
    private FeedsTestEnv env;
    private MyWalletCache.GetMyWalletListener walletListener;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
        GiftManagerCache.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        MyWalletCache.getInstance().removeListener(walletListener);
        env.close();
    }

    /** The room's panel, opened by the bar's gift button, once its list is in and its wallet refresh has answered. */
    public static GiftView openPanel(WatchesListActivity room, MyWalletCache.GetMyWalletListener[] keep) throws Exception {
        PlayView playView = FeedsTestEnv.field(room, "playView");
        GiftView giftView = playView.giftView;
        GiftSendManager sender = ((GiftBottomView) FeedsTestEnv.field(giftView.getManager(), "bottomView")).sendManager;
        List<?> listeners = FeedsTestEnv.field(MyWalletCache.getInstance(), "listeners");
        final int[] answered = new int[1];
        keep[0] = new MyWalletCache.GetMyWalletListener() {
            @Override
            public void onWalletError(int errno, String errmsg) {
            }

            @Override
            public void onWalletBalanceChanged(WalletBean bean) {
                if (listeners.contains(sender)) {
                    answered[0]++;
                }
            }
        };
        MyWalletCache.getInstance().addListener(keep[0]);
        // the room's own wallet refreshes (its start's, its bar's) may answer after the panel opened: only the panel's,
        // which adds the sender again, counts, and none may be under way when a gift is sent (a balance read before the
        // gift and answered after it would show over the gift's deduction, one read after it and answered before the
        // gift's reply would have it deducted twice)
        MyWalletCache.getInstance().removeListener(sender);
        GiftPanelView panel = giftView.findViewById(R.id.aqe);
        // the gift list is process-wide: an earlier room may have loaded it already, before this panel showed
        showPanel(room, giftView, () -> panel.getListBean() != null && answered[0] > 0);
        return giftView;
    }

    /**
     * Taps the bar's gift button (a finger's tap, once the first room's swipe guide is tapped away) until the panel
     * shows and ready holds, the app's asks answered: a tap the room is not ready for opens nothing, and each show (a
     * tap again, as when the room's start closed the panel) refreshes the wallet once it has read the wallet's cache
     * off the main thread.
     */
    private static void showPanel(WatchesListActivity room, GiftView giftView, BooleanSupplier ready) throws InterruptedException {
        View guide = FeedsTestEnv.<PlayView>field(room, "playView").guideView;
        if (guide.isShown()) {
            FeedsTestEnv.tap(guide);
        }
        FeedsTestEnv.awaitQuiet(() -> {
            if (!giftView.isShown()) {
                FeedsTestEnv.tap(findText(FeedsTestEnv.bottomBar(room), "礼物"));
            }
            return giftView.isShown() && ready.getAsBoolean();
        });
    }

    @Test
    public void theGiftButtonOpensThePanelAndAGiftSentIsPaid() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        // a normal room's bar has none of the party room's buttons (设置, 连麦)
        assertFalse(room.findViewById(R.id.pd).isShown() || room.findViewById(R.id.pc).isShown());
        MyWalletCache.GetMyWalletListener[] keep = new MyWalletCache.GetMyWalletListener[1];
        GiftView giftView = openPanel(room, keep);
        walletListener = keep[0];
        TextView balance = giftView.findViewById(R.id.pay_balance);
        assertEquals("300", balance.getText().toString());

        ((View) findText(giftView, "玫瑰").getParent()).performClick();
        giftView.findViewById(R.id.dv2).performClick();
        // the server took the rose (1) from the 300 the user had: the panel shows what it left
        FeedsTestEnv.await(() -> "299".contentEquals(balance.getText()));
        assertEquals(299, WalletManager.getBalance("10002"));
    }

    @Test
    public void theSendButtonsLongPressSendsACountPicked() throws Exception {
        FeedsTestEnv.startApp();
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        MyWalletCache.GetMyWalletListener[] keep = new MyWalletCache.GetMyWalletListener[1];
        GiftView giftView = openPanel(room, keep);
        walletListener = keep[0];
        TextView balance = giftView.findViewById(R.id.pay_balance);

        ((View) findText(giftView, "棒棒糖").getParent()).performClick();
        View send = giftView.findViewById(R.id.dv2);
        assertTrue(send.performLongClick());
        // the gift list's counts: 5 of the lollipop (50) is 250 of the 300
        PopupMenu counts = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("5个", counts.getMenu().getItem(0).getTitle().toString());
        Shadows.shadowOf(counts).getOnMenuItemClickListener().onMenuItemClick(counts.getMenu().getItem(0));
        send.performClick();
        FeedsTestEnv.await(() -> "50".contentEquals(balance.getText()));
        assertEquals(50, WalletManager.getBalance("10002"));
        // the gift comes back over the long connection with its count, which the combo banner shows
        View banner = FeedsTestEnv.<PlayView>field(room, "playView").findViewById(R.id.bhn);
        FeedsTestEnv.await(() -> "x5".contentEquals(((TextView) banner.findViewById(R.id.bhl)).getText()));
    }

    @Test
    public void aSignInFromTheRoomRefreshesWhatItAskedSignedOut() throws Exception {
        UserUtilsLite.clearLogin();
        FeedsTestEnv.startApp();
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        // (its window gets the focus, as the system gives it: the room joins the app's bus)
        room.onWindowFocusChanged(true);
        GiftView giftView = FeedsTestEnv.<PlayView>field(room, "playView").giftView;
        showPanel(room, giftView, () -> findText(giftView, "玫瑰") != null);
        // a gift tapped signed out opens the sign-in page
        ((View) findText(giftView, "玫瑰").getParent()).performClick();
        Intent opened = Shadows.shadowOf(room).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("13800000002");
        ((EditText) form.getChildAt(1)).setText("lite123");
        form.getChildAt(2).performClick();
        FeedsTestEnv.await(login::isFinishing);
        // the room's chat is joined as the user
        java.util.Map<String, List<String>> members = FeedsTestEnv.field(env.server, "members");
        FeedsTestEnv.await(() -> members.get("70001").contains("10002"));

        // the room asks again for its one-tap gift sequence, which it was refused signed out
        ExternalGiftSequenceView sequence = room.findViewById(R.id.agd);
        FeedsTestEnv.await(() -> sequence.getSequenceBean() != null && sequence.isShown());
        // the rose picked again is sent
        MyWalletCache.GetMyWalletListener[] keep = new MyWalletCache.GetMyWalletListener[1];
        openPanel(room, keep);
        walletListener = keep[0];
        ((View) findText(giftView, "玫瑰").getParent()).performClick();
        View send = giftView.findViewById(R.id.dv2);
        assertTrue(send.isEnabled());
        send.performClick();
        FeedsTestEnv.await(() -> WalletManager.getBalance("10002") == 299);
        // and plays in the room, from the server over the long connection
        FeedsTestEnv.await(() -> !((LeftGiftAnimView) room.findViewById(R.id.bhn)).isIdle());

        // a room opened signed in keeps its bar's buttons: 分享 shows, and tapping it opens the share panel
        TextView share = findText(FeedsTestEnv.bottomBar(FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"))), "分享");
        FeedsTestEnv.tap(share);
        FeedsTestEnv.await(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信") != null);
    }

    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
