/*
 * Builds the renewal dialog for user 10002 in live 70001 and room 90001, with 10001 kept as the
 * current user, then checks its countdown text, one countdown tick, the hand-off to a confirm
 * dialog showing the price, and the toast after confirming. The test relies on the renewal dialog
 * closing itself and on the confirm dialog being the latest dialog shown.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Renewing a paid seat order: the countdown, then the guest's price confirmed and the order placed on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PartyRoomOrderRenewalDialogTest {
    private FeedsTestEnv env;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The activity exists before the environment and is the context passed to create below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        env = new FeedsTestEnv();
        env.keepUser("10001");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void renewingConfirmsTheGuestsPriceAndPlacesTheOrder() throws Exception {
        PartyRoomOrderRenewalDialog renewal = PartyRoomOrderRenewalDialog.Companion.create(activity, "10002", "70001", "90001", "o1", "阿杰的派对嘉宾", "");
        renewal.show();
        TextView countDown = renewal.findViewById(R.id.count_down_text);
        // The seven-character guest name is cut to its first six characters plus an ellipsis, and
        // the countdown starts at 59 seconds.
        assertEquals("阿杰的派对嘉...的陪伴还剩59秒，续单继续", countDown.getText().toString());
        // Moving the main looper's clock on by one second runs one tick, 59 to 58.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("阿杰的派对嘉...的陪伴还剩58秒，续单继续", countDown.getText().toString());

        renewal.findViewById(R.id.renew_button).performClick();
        // Tapping renew closes this dialog before the confirm dialog is read.
        assertFalse(renewal.isShowing());
        final Dialog confirm = ShadowDialog.getLatestDialog();
        final TextView price = confirm.findViewById(R.id.order_price_text);
        // The price arrives asynchronously, so the test waits for non-empty text.
        FeedsTestEnv.await(() -> price.getText().length() > 0);
        assertEquals("100元 / 30分钟", price.getText().toString());

        confirm.findViewById(R.id.order_confirm_button).performClick();
        // Confirming closes the dialog only after the order call completes, so the toast is read
        // after the wait.
        FeedsTestEnv.await(() -> !confirm.isShowing());
        assertEquals("已下单，等待嘉宾接单", ShadowToast.getTextOfLatestToast());
    }
}
