/*
 * Checks that while a live is being watched the watcher is in disturb mode and stores held dialogs
 * as a JSON list in preferences, and that the expiry check keeps only those whose end time is
 * still ahead.
 */
package com.bralefen.main.activedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.push.PushActiveDialogBean;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A room holds pushed dialogs back while it is not bound yet: they are kept for later, and the
 * ones whose time is over are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogDisturbWatcherTest {

    @Test
    public void heldDialogsWaitUntilTheirTimeIsOver() throws Exception {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        DialogDisturbWatcher watcher = DialogDisturbWatcher.getInstance();
        watcher.setWatchingLive(true);
        assertTrue(watcher.isDisturbMode());

        // End times are whole seconds (milliseconds divided by 1000), so one dialog ended 10
        // seconds ago and the other ends 300 seconds from now.
        long now = System.currentTimeMillis() / 1000;
        PushActiveDialogBean over = new PushActiveDialogBean();
        over.scheme = "https://activity.example/over";
        over.endtime = now - 10;
        PushActiveDialogBean waiting = new PushActiveDialogBean();
        waiting.scheme = "https://activity.example/waiting";
        waiting.endtime = now + 300;
        watcher.addPendingDialog(over);
        watcher.addPending(waiting);

        // After the expiry check the stored list must hold just the waiting dialog, matched by its
        // scheme.
        ActiveDialogManager.getInstance().checkExpire();
        JSONArray kept = new JSONArray(PreferenceManager.getPushActiveDialogJson());
        assertEquals(1, kept.length());
        assertEquals(waiting.scheme, kept.getJSONObject(0).getString("scheme"));
        watcher.setBlocked(false);
    }
}
