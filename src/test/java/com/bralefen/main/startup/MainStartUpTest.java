/*
 * Robolectric tests of the start-up actions that run once the main window gains focus. The first
 * test waits until an ActivityH5Inner launch appears, dropping any other launch ahead of it. The
 * second loads a welcome action straight into the private impl, appends a center dialog, and
 * checks that once the run ends a new append is refused.
 */
package com.bralefen.main.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralefen.FeedsTestEnv;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.main.MainActivity;
import com.bralefen.main.startup.bean.StartUpActionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The server's start-up actions, asked for once the main window has the focus: queued and run, a
 * center_inner scheme opening its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainStartUpTest {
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
    public void welcomeActionOpensItsPage() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        FeedsTestEnv.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && !ActivityH5Inner.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next != null && ActivityH5Inner.class.getName().equals(next.getComponent().getClassName());
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://activity.streamapp.example/welcome", started.getStringExtra(ActivityH5Inner.EXTRA_URL));
    }

    /** A center dialog queued behind the welcome page whose time is over is skipped at its turn, and being the last it ends the run: the next dialog is its caller's to show. */
    @Test
    public void anExpiredLastDialogEndsTheRun() throws Exception {
        MainStartUp startUp = MainStartUp.getInstance();
        StartUpActionBean welcome = new StartUpActionBean();
        // The url parameter is percent-encoded, and the page opens with the decoded address.
        welcome.setSchema("bralefen://bralefen.com/goto/center_inner?url=https%3A%2F%2Factivity.streamapp.example%2Fwelcome");
        ((MainStartUpImpl) FeedsTestEnv.field(startUp, "impl")).loadActions(Collections.singletonList(welcome));
        // Accepted because the run holding the welcome action is still going.
        assertTrue(startUp.appendCenterDialog("append", "https://activity.streamapp.example/over", 1L));
        Intent page = FeedsTestEnv.awaitValue(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Robolectric.buildActivity(ActivityH5Inner.class, page).create();
        FeedsTestEnv.await(() -> !startUp.isStarted());
        // Refused once the run has ended, so the caller has to show this dialog itself.
        assertFalse(startUp.appendCenterDialog("append", "https://activity.streamapp.example/next", 0L));
    }
}
