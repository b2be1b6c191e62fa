/*
 * Exercises VirtualPKView alone on a bare activity against the test server, with user 10003 kept
 * and a wallet balance of 10 loaded first. fightTab fetches the guard info the way the dialog does
 * and returns its fight tab, and page binds that tab into a new view whose listener flags
 * onConfirm. The tests check the shown attributes and strength, and that a rose attack takes the
 * guard from 800 to 799 and the balance from 10 to 9. They also check that leaving the window
 * stops the loading animator, that an image switched in keeps its surface, and that an
 * unaffordable gift leaves the server's guard untouched.
 */
package com.bralefen.guard.dialog.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.constant.CommonHttpConstant;
import com.bralefen.guard.dialog.bean.TabItem;
import com.bralefen.guard.dialog.bean.VirtualGuardInfo;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.resources.rollingtextview.RollingTextView;
import com.bralefen.virtualimage.info.VirtualAniInfo;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;

import com.openglesrender.BaseGLRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The guard dialog's PK page: the room's guard as the server has it, and attacks on it with a gift. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class VirtualPKViewTest {
    private FeedsTestEnv env;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.keepUser("10003");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the room refreshes the wallet as it opens (the balance an earlier test left is forgotten first, or the wait
        // ends before this answer, which keeps the balance that the attack checks)
        MyWalletCache.getInstance().clear();
        MyWalletCache.getInstance().refresh();
        FeedsTestEnv.await(() -> MyWalletCache.getBalance() == 10);
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** The room's fight tab, asked for as the guard dialog does. */
    private static TabItem fightTab() throws InterruptedException {
        // Carries the response out of the callback; only onResponse sets it, so a failure leaves
        // it null and the wait below is never met.
        AtomicReference<VirtualGuardInfo> info = new AtomicReference<>();
        ModelRequest<VirtualGuardInfo> request = new ModelRequest<>(1, CommonHttpConstant.VirtualPK.guardInfoUrl,
                new ModelRequestListener<VirtualGuardInfo>() {
                    @Override
                    public void onAsyncResponse(VirtualGuardInfo response) {
                    }

                    @Override
                    public void onResponse(VirtualGuardInfo response) {
                        info.set(response);
                    }

                    @Override
                    public void onFailure(HttpError e, int errno, String msg, VirtualGuardInfo response) {
                    }
                });
        // The request is posted with author 10001, the room id used throughout these tests.
        request.addPostParameter("author", "10001");
        HttpClient.send(request);
        FeedsTestEnv.await(() -> info.get() != null);
        // Only the left list is searched; returns the first tab whose tabType is fight, or null,
        // which the first test asserts against.
        for (TabItem tab : info.get().left) {
            if ("fight".equals(tab.tabType)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Each call builds and binds a fresh page with the not-live flag and the ids 70001 and 10001
     * used across these tests. Only onConfirm does anything, setting done.
     */
    private VirtualPKView page(TabItem tab, AtomicBoolean done) {
        VirtualPKView page = new VirtualPKView(activity);
        page.bindData(false, tab, "70001", "10001", null);
        page.setListener(new VirtualGuardListener() {
            @Override
            public void onTabSelected(int index, TabItem tabItem) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                done.set(true);
            }
        });
        return page;
    }

    /**
     * The guard's strength text, current over maximum.
     */
    private static String progress(VirtualPKView page) {
        return ((TextView) page.findViewById(R.id.virtual_pk_haemal_progress)).getText().toString();
    }

    @Test
    public void thePageShowsTheGuardAndAnAttackWearsItDown() throws Exception {
        TabItem tab = fightTab();
        assertNotNull(tab);
        AtomicBoolean done = new AtomicBoolean();
        VirtualPKView page = page(tab, done);
        // in the dialog's window, where the page hides the dialog once the attack is in
        activity.setContentView(page);
        // The page's attribute list, read below by child index: two rows, the first 攻击 at 120.
        RecyclerView attrs = FeedsTestEnv.layoutList(page);
        assertEquals(2, attrs.getChildCount());
        assertEquals("攻击", ((TextView) attrs.getChildAt(0).findViewById(R.id.pk_attr_name)).getText().toString());
        assertEquals("120", ((RollingTextView) attrs.getChildAt(0).findViewById(R.id.pk_attr_value)).getText().toString());
        assertEquals("Lv.3", ((RollingTextView) page.findViewById(R.id.virtual_pk_level)).getText().toString());
        // 800 of 1000 is the guard's starting strength on the test server; the rose below takes 1
        // off it.
        assertEquals("800/1000", progress(page));

        // the rose (1) picked, then the fight button
        page.findViewById(R.id.virtual_pk_gift1).performClick();
        // onConfirm firing is the sign that the attack went through.
        page.findViewById(R.id.virtual_pk_fight).performClick();
        FeedsTestEnv.await(done::get);

        // A fresh fightTab request bound into a new page shows the server's figure: 800 less the
        // rose's 1 gives 799.
        assertEquals("799/1000", progress(page(fightTab(), new AtomicBoolean())));
        // After a refresh, the stored balance for 10003 must reach 9, which is 10 less the rose's
        // 1.
        MyWalletCache.getInstance().refresh();
        FeedsTestEnv.await(() -> WalletManager.getBalance("10003") == 9);
    }

    @Test
    public void leavingThePageWhileAMysteryAttackIsSentStopsItsLoadingText() throws Exception {
        TabItem tab = fightTab();
        // With the occupier marked mystery, sending the attack starts numberAnimator, which is
        // read by reflection.
        tab.occupyMessage.isMystery = true;
        VirtualPKView page = page(tab, new AtomicBoolean());
        activity.setContentView(page);
        page.findViewById(R.id.virtual_pk_gift1).performClick();
        page.findViewById(R.id.virtual_pk_fight).performClick();
        android.animation.ValueAnimator loading = FeedsTestEnv.field(page, "numberAnimator");
        assertTrue(loading.isStarted());

        // Replacing the content view takes the page out of the window, and the animator must stop
        // as a result.
        activity.setContentView(new android.view.View(activity));
        assertFalse(loading.isStarted());
    }

    @Test
    public void anImageSwitchedInOnATabWithNoOccupierKeepsItsSurface() throws Exception {
        TabItem tab = fightTab();
        // No occupier on the tab: the image switched in must still leave pngSurface set.
        tab.occupyMessage = null;
        VirtualPKView page = page(tab, new AtomicBoolean());
        activity.setContentView(page);
        VirtualImageTextureView.PngVirtualArray image = new VirtualImageTextureView.PngVirtualArray();
        image.resourceName = "guard1";
        image.aniMap.put("idle", new VirtualAniInfo());
        page.updateVirtualImage(image, 0, true);
        VirtualImageTextureView show = page.findViewById(R.id.virtual_show);
        ((BaseGLRenderer) FeedsTestEnv.field(show, "glRenderer")).SyncQueueEvent(0, () -> { });
        assertNotNull(FeedsTestEnv.field(show, "pngSurface"));
    }

    @Test
    public void aGiftBeyondTheBalanceOpensTheBalanceDialogAndWearsNothing() throws Exception {
        // Never set as the activity's content, unlike the pages in the other tests.
        VirtualPKView page = page(fightTab(), new AtomicBoolean());
        // the sports car (1000) on a balance of 10
        page.findViewById(R.id.virtual_pk_gift2).performClick();
        // The 1000 gift against the kept balance of 10 opens the balance dialog at once, with no
        // wait.
        page.findViewById(R.id.virtual_pk_fight).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // a balance kept from before that the server no longer holds: its 2202 opens the dialog
        WalletManager.saveBalance("10003", 5000);
        // The server's refusal arrives asynchronously, so the dialog is awaited rather than
        // checked at once.
        page.findViewById(R.id.virtual_pk_fight).performClick();
        FeedsTestEnv.await(() -> ShadowDialog.getLatestDialog().isShowing());
        // A fresh read still shows 800/1000: neither refused attack changed the guard.
        assertEquals("800/1000", progress(page(fightTab(), new AtomicBoolean())));
    }
}
