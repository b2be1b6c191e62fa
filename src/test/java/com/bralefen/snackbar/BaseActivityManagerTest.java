/*
 * Builds two SnackBarBaseActivity instances with plain FrameLayout content, leaves the first
 * paused and the second resumed, and hands the same DeepLinkEventBusBean to each. The handler is
 * called directly through onEventMainThread, not through a bus. The paused page must start nothing
 * and the resumed one must start an activity, so the handler's outcome depends on the lifecycle
 * state of the page receiving it.
 */
package com.bralefen.snackbar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import com.bralefen.FeedsTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A deep link posted while pages are stacked opens only on the page in front.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityManagerTest {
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
    public void aDeepLinkOpensOnlyOnThePageInFront() {
        ActivityController<SnackBarBaseActivity> below = Robolectric.buildActivity(SnackBarBaseActivity.class).create();
        // Content is set between create and start, so each page has a view tree before it becomes
        // visible.
        below.get().setContentView(new FrameLayout(below.get()));
        below.start().resume();
        // another page comes over it: the one below is paused
        below.pause();
        ActivityController<SnackBarBaseActivity> top = Robolectric.buildActivity(SnackBarBaseActivity.class).create();
        top.get().setContentView(new FrameLayout(top.get()));
        top.start().resume();

        DeepLinkEventBusBean link = new DeepLinkEventBusBean("https://h5.example.com/page", "push");
        below.get().onEventMainThread(link);
        // getNextStartedActivity gives null when that activity started nothing, so this proves the
        // paused page ignored the link.
        assertNull(shadowOf(below.get()).getNextStartedActivity());
        top.get().onEventMainThread(link);
        assertNotNull(shadowOf(top.get()).getNextStartedActivity());
    }
}
