package com.bralefen.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.startup.MainStartUp;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Job;

import stubserver.LiteServer;

/**
 * The first start: the launcher opens the splash from the manifest, the splash asks for the
 * privacy policy, and the answer decides whether the main window opens or the app closes. The next start shows the
 * cover the main window fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {
    private LiteServer server;

    @Before
    public void setUp() throws Exception {
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
    }

    @After
    public void tearDown() throws InterruptedException {
        // the main window's start-up run opens its welcome page from the application, on a worker of its own: stopped
        // and its worker let end, or the page opens into the next test
        MainStartUp.getInstance().stop();
        Job run = FeedsTestEnv.field(FeedsTestEnv.field(MainStartUp.getInstance(), "impl"), "job");
        FeedsTestEnv.await(() -> run == null || run.isCompleted());
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        server.stop();
    }

    private ActivityController<CoverActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(CoverActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(CoverActivity.class, launcher).setup();
    }

    private static Dialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingOpensTheMainWindow() throws Exception {
        CoverActivity cover = launch().get();
        privacyDialog().findViewById(R.id.privacy_agree).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(1, PreferenceManager.getPrivacyDialogState());
        Intent next = shadowOf(cover).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(cover.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true).get();
        assertEquals(MainActivity.TAB_HOME, main.getCurrentTab());

        // the main window fetched the stand-in's cover and its picture: the next start shows it
        CoverMultiManager covers = new CoverMultiManager();
        FeedsTestEnv.await(() -> covers.getCurrentItem() != null && new java.io.File(covers.getCoverPath(covers.getCurrentItem())).exists());
        assertTrue(launch().get().imageReady);
    }

    @Test
    public void aTapOnTheCoverWhileAnotherDialogShowsGoesOnOnceItCloses() {
        CoverActivity cover = launch().get();
        privacyDialog().findViewById(R.id.privacy_agree).performClick();
        // another of the app's dialogs shows: the splash waits for it
        DialogDisturbWatcher.getInstance().setDialogShowing(true);
        try {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            FeedsTestEnv.tap(cover.findViewById(R.id.a61));
        } finally {
            DialogDisturbWatcher.getInstance().setDialogShowing(false);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(cover).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void disagreeingClosesTheApp() {
        CoverActivity cover = launch().get();
        privacyDialog().findViewById(R.id.privacy_disagree).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(2, PreferenceManager.getPrivacyDialogState());
        assertTrue(cover.isFinishing());
        assertEquals(null, shadowOf(cover).getNextStartedActivity());
    }
}
