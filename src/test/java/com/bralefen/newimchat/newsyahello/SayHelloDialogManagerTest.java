/*
 * Drives SayHelloDialogManager and SayHelloDialog against the test server. Signed out, show must
 * start the login action with no dialog. Signed in, a greeting closes the dialog with a success
 * toast, and a second greeting the same day keeps the new dialog open with a refusal toast. A
 * second test installs a voice-controls provider and checks that the template request carries
 * voice=1.
 */
package com.bralefen.newimchat.newsyahello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.bralefen.FeedsTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Saying hello to 10001 against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SayHelloDialogManagerTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void signedOutShowsNoDialogSignedInSendsAGreetingOnceADay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SayHelloDialogManager(activity, "10001").show();
        // No dialog has been shown in this test yet, so a null latest dialog proves that the
        // signed-out show opened none.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(com.bralefen.utils.ActivityJumpUtils.ACTION_LOGIN, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getAction());

        // From here the user is signed in, so the same call shows the dialog instead.
        env.keepUser("10003");
        SayHelloDialogManager manager = new SayHelloDialogManager(activity, "10001");
        manager.show();
        SayHelloDialog dialog = (SayHelloDialog) ShadowDialog.getLatestDialog();
        ViewGroup list = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        // The rows come from the server, so their count is polled before the first row is clicked.
        FeedsTestEnv.await(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        FeedsTestEnv.await(() -> !dialog.isShowing());
        assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());

        // A fresh manager is used, so the once-a-day refusal below does not depend on the earlier
        // manager instance.
        manager = new SayHelloDialogManager(activity, "10001");
        manager.show();
        SayHelloDialog again = (SayHelloDialog) ShadowDialog.getLatestDialog();
        ViewGroup rows2 = (ViewGroup) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        FeedsTestEnv.await(() -> rows2.getChildCount() == 2);
        rows2.getChildAt(1).performClick();
        FeedsTestEnv.await(() -> "今天已经打过招呼了".equals(ShadowToast.getTextOfLatestToast()));
        // A refused greeting leaves the dialog open, unlike the successful one, which closed the
        // first dialog.
        assertTrue(again.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDialogItsCallerGaveNoVoiceControlsTakesTheAppsOnes() throws Exception {
        // record collects the requests made to this path, so the template request can be inspected
        // once it arrives.
        java.util.List<String> requests = env.record("/j/hello/template");
        env.keepUser("10003");
        // The provider is global state, which the finally block resets to null even when an
        // assertion fails.
        VoiceControlsKt.setVoiceControlsProvider(() -> new VoiceControls(true, "v1"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new SayHelloDialog(activity, "10001").show();
            FeedsTestEnv.await(() -> requests.size() == 1);
            assertTrue(requests.get(0), requests.get(0).contains("voice=1"));
        } finally {
            VoiceControlsKt.setVoiceControlsProvider(null);
        }
    }
}
