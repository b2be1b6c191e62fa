/*
 * Checks the path from a share code on the clipboard to the page it opens. The test signs a user
 * in, starts the app and its main window, and puts plain text on the clipboard. It then drives the
 * process lifecycle from stopped to started, as when the app returns to the front. It waits,
 * pumping the main looper, until a CustomDialogNew is showing, checks its title, confirms it, and
 * reads the url extra of the activity the main window then started. FeedsTestEnv holds the
 * signed-in state and its server data, and close releases it after each test.
 */
package com.bralefen.sharelink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bralefen.FeedsTestEnv;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A share code copied elsewhere is found on the clipboard as the app comes to the front, and opens what it stands for. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkManagerTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // Signing in before the app starts means the clipboard is read with a user present.
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aShareCodeOnTheClipboardOpensItsPage() throws Exception {
        // the app starts as it does once its privacy policy was agreed, and its main window opens
        FeedsTestEnv.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "复制这段话#鹿群夜聊#打开小鹿直播"));

        // the user comes back to the app
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // ON_STOP comes first so the following ON_START is a move from background to front, not an
        // event on a process that is already started.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        FeedsTestEnv.await(() -> {
            // Each poll moves the main looper on by 500 ms, so delayed posts such as the clipboard
            // check get their turn before the dialog is looked for.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return ShadowDialog.getLatestDialog() instanceof CustomDialogNew && ShadowDialog.getLatestDialog().isShowing();
        });
        CustomDialogNew dialog = (CustomDialogNew) ShadowDialog.getLatestDialog();
        assertEquals("小鹿分享给你", dialog.titleView.getText().toString());
        // The confirm button is found by id among the dialog's own views; the started intent is
        // then read from the main activity's shadow.
        dialog.findViewById(com.bralefen.lite.R.id.dialog_confirm).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("https://activity.streamapp.example/live?relateid=70001", page.getStringExtra("url"));
    }
}
