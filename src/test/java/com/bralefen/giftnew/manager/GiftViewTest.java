/*
 * Opens a GiftView for live 70001 (anchor 10001) inside a bare FragmentActivity and checks three
 * behaviours. A gift dearer than the 300 balance brings a dialog whose confirm starts
 * PaymentDialogActivity, and the balance stays untouched. The anchor's filter removes the gift
 * keyed "2" from the first category. A panel hidden with setState stops taking touches and stops
 * reporting to its scroll controller. setUp signs in and clears the process-wide gift cache so
 * each test loads the list anew.
 */
package com.bralefen.giftnew.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.giftnew.manager.center.gift.GiftPanelView;
import com.bralefen.lite.R;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

/**
 * The room's gift panel: opened on a live, it lists the platform's gifts, sends the one picked to the anchor and
 * shows the balance the server has left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class GiftViewTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
        // Without clearing, a list cached by an earlier test would be reused.
        GiftManagerCache.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Kept as a field so a test can read the activity that openPanel built, and the activities it
     * started.
     */
    private FragmentActivity activity;

    /** The panel of live 70001 (anchor 10001) opened, its list loaded and the user's balance (300) shown. */
    private GiftView openPanel() throws Exception {
        // a room an earlier test opened may have left its anchor's filter
        HostSpecifiedGiftListFilter.INSTANCE.clearFilter();
        // the room refreshes the wallet as it opens
        MyWalletCache.getInstance().refresh();
        // The panel is built only once the refreshed balance is 300, so the panel reads that value
        // and not an older one.
        FeedsTestEnv.await(() -> MyWalletCache.getBalance() == 300);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftView view = new GiftView(activity, null);
        activity.setContentView(view);
        AuchorBean anchor = new AuchorBean();
        anchor.uid = "10001";
        // Ties the panel to live 70001 before it is shown.
        view.init(1, "live", "70001");
        view.setAuthor(anchor);
        view.show();
        GiftPanelView panel = view.findViewById(R.id.aqe);
        // The list loads asynchronously; the panel's bean stays null until it is in.
        FeedsTestEnv.await(() -> panel.getListBean() != null);
        // An exact 1080 by 1920 measure and layout pass gives the panel and its children a size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        TextView balance = view.findViewById(R.id.pay_balance);
        // The balance text is filled asynchronously too, so this waits for "300" before returning.
        FeedsTestEnv.await(() -> "300".contentEquals(balance.getText()));
        return view;
    }

    @Test
    public void aGiftDearerThanTheBalanceOffersTheRechargePage() throws Exception {
        GiftView view = openPanel();
        ((View) findText(view, "跑车").getParent()).performClick();
        // dv2 is the send button; the sports car (1000) costs more than the 300 balance.
        view.findViewById(R.id.dv2).performClick();

        // the sports car (1000) is more than the 300 left: the recharge dialog opens the payment page, nothing is sent
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The confirm button's intent is read back from the activity's started-activity queue.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentDialogActivity.class.getName(), started.getComponent().getClassName());
        // Nothing was sent, so the balance still reads 300.
        assertEquals("300", ((TextView) view.findViewById(R.id.pay_balance)).getText().toString());
    }

    @Test
    public void theAnchorsFilterTakesGiftsOutOfTheList() throws Exception {
        GiftView view = openPanel();
        Category gifts = ((GiftPanelView) view.findViewById(R.id.aqe)).getListBean().category.get(0);
        // The gift keyed "2" is in the first category before any filter applies.
        assertNotNull(gifts.mGiftModelMap.get("2"));

        // anchor 10001 takes the sports car out of the first category
        HostSpecifiedGiftListFilter.INSTANCE.requestFilter("10001");
        // The filter answers asynchronously and removes the entry from the same category object,
        // so the test polls it.
        FeedsTestEnv.await(() -> !gifts.mGiftModelMap.containsKey("2"));
        // Three gifts remain in the category after the filter.
        assertEquals(3, gifts.giftModels.size());
        // The filter is a shared INSTANCE; clearing it keeps it from reaching later tests, and
        // openPanel clears it as well.
        HostSpecifiedGiftListFilter.INSTANCE.clearFilter();
    }

    @Test
    public void theRoomHidingThePanelAlsoStopsItsTouches() throws Exception {
        GiftView view = openPanel();
        // Records each setScrollEnabled value the panel passes to the room list.
        final java.util.List<Boolean> paging = new java.util.ArrayList<>();
        view.setScrollController(new com.bralefen.detail.view.ScrollController() {
            @Override
            public void setScrollEnabled(boolean enabled) {
                paging.add(enabled);
            }

            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
            }
        });
        // A single ACTION_DOWN at (10, 10) is enough to start the panel's touch handling.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0);
        view.dispatchTouchEvent(down);
        // a drag on the panel stops the room list's paging
        assertEquals(java.util.Collections.singletonList(false), paging);

        // Cleared so only calls made after hiding are counted.
        paging.clear();
        view.setState(false, false);
        assertEquals(View.INVISIBLE, view.getVisibility());
        // The hidden panel returns false for the same down event and calls no setScrollEnabled.
        org.junit.Assert.assertFalse(view.dispatchTouchEvent(down));
        assertTrue(paging.isEmpty());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string, or null when none does. contentEquals compares against the CharSequence as
     * displayed.
     */
    private static TextView findText(View root, String text) {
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
