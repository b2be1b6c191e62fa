package com.bralefen.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveBase;
import com.bralefen.guard.dialog.VirtualGuardDialog;
import com.bralefen.guard.dialog.holder.VirtualHallView;
import com.bralefen.guard.dialog.holder.VirtualPKView;
import com.bralefen.guard.dialog.view.VirtualGuardTabLayout;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.lite.R;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The guard of a room opened from a feed: the room pulls it onto its pendant, a tap on the pendant opens the guard
 * dialog, whose hall shows the guard, and on its fight tab the viewer attacks the guard with a gift (one beyond the
 * balance opens the balance dialog, whether the wallet or the server's 2202 tells it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomGuardTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000003", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theRoomsGuardPendantOpensTheGuardDialog() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        // the room's sync pull brings the anchor's guard onto the pendant
        FeedsTestEnv.await(() -> FeedsTestEnv.field(playView.guardPendantView, "guardBean") != null);
        GuardAdapterBean guard = FeedsTestEnv.field(playView.guardPendantView, "guardBean");
        assertEquals("10002", guard.getUid());

        // the pendant's tap, as the pendant hands it to the room
        LiveBase live = ((ModeDispatch) FeedsTestEnv.field(room, "modeDispatch")).getCurrentLiveMode();
        GuardPendantView.GuardOnClickListener tap = FeedsTestEnv.field(live, "guardClickListener");
        tap.onVirtualImageClick(null, 0, guard);
        VirtualGuardDialog dialog = (VirtualGuardDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        VirtualGuardTabLayout tabs = dialog.findViewById(R.id.e6f);
        FeedsTestEnv.await(() -> tabs.getTabItems().size() > 0);
        assertEquals("10002", tabs.getTabItems().get(0).getItem().occupyMessage.uid);

        // the hall (its image tab) shows the guard
        tabs.getTabItems().get(1).performClick();
        assertEquals("image", tabs.getTabItems().get(1).getItem().tabType);
        androidx.viewpager.widget.ViewPager pager = dialog.findViewById(R.id.e6g);
        assertEquals(1, pager.getCurrentItem());
        String occupant = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof VirtualHallView) {
                occupant = ((TextView) pager.getChildAt(i).findViewById(R.id.e6r)).getText().toString();
            }
        }
        assertEquals(tabs.getTabItems().get(1).getItem().occupyMessage.nickname, occupant);
        assertTrue(occupant.length() > 0);

        // on the fight tab the viewer attacks the guard with a rose (1): the server wears it down
        for (VirtualGuardTabLayout.TabItemView tab : tabs.getTabItems()) {
            if ("fight".equals(tab.getItem().tabType)) {
                tab.performClick();
            }
        }
        VirtualPKView fight = ((java.util.Map<String, VirtualPKView>) FeedsTestEnv.field(dialog, "pageViewsByType")).get("fight");
        // the sports car (1000) on the wallet's 10 opens the balance dialog; so does the server's 2202 when a kept
        // balance that the server no longer holds lets it through
        MyWalletCache.getInstance().clear();
        MyWalletCache.getInstance().refresh();
        FeedsTestEnv.await(() -> MyWalletCache.getBalance() == 10);
        fight.findViewById(R.id.virtual_pk_gift2).performClick();
        fight.findViewById(R.id.virtual_pk_fight).performClick();
        android.app.Dialog balance = ShadowDialog.getLatestDialog();
        assertTrue(balance != dialog && balance.isShowing());
        balance.dismiss();
        WalletManager.saveBalance("10003", 5000);
        fight.findViewById(R.id.virtual_pk_fight).performClick();
        FeedsTestEnv.await(balance::isShowing);
        balance.dismiss();
        assertEquals("800", String.valueOf(guardBlood()));

        fight.findViewById(R.id.virtual_pk_gift1).performClick();
        fight.findViewById(R.id.virtual_pk_fight).performClick();
        FeedsTestEnv.await(() -> "799".equals(String.valueOf(guardBlood())));
        dialog.dismiss();
    }

    /** The room's guard's strength left, as the server holds it. */
    @SuppressWarnings("unchecked")
    private Object guardBlood() {
        java.util.Map<String, Object> guards = (java.util.Map<String, Object>) ((java.util.Map<String, Object>) FeedsTestEnv.field(env.server, "data")).get("guards");
        return ((java.util.Map<String, Object>) guards.get("10001")).get("conNow");
    }
}
