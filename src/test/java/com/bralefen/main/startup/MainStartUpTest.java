package com.bralefen.main.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralefen.FeedsTestEnv;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
