/*
 * Checks, under Robolectric, how the main window picks its bottom tab. A TabEvent posted on the
 * shared event bus moves the current tab. The tab bar's live button starts either the sign-in
 * action or the prepare page, depending on whether a user is kept. Each test builds a fresh
 * environment in setUp and closes it in tearDown.
 */
package com.bralefen.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.main.home.bean.TabEvent;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.ActivityJumpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main window's tab bar: a page's TabEvent (the follow feed's empty view) switches the tab; the live
 * button opens the prepare page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabEventTest {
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
    public void tabEventSelectsTheTabAndAnUnknownOneTheHome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        EventBusManager.getInstance().getEventBus().post(new TabEvent(MainActivity.TAB_DYNAMICS));
        // Runs what the post queued on the main looper, so the tab has changed before
        // getCurrentTab is read.
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.TAB_DYNAMICS, activity.getCurrentTab());
        // 3 is not one of the tab constants used here, and the assertion expects the window to
        // fall back to the home tab.
        EventBusManager.getInstance().getEventBus().post(new TabEvent(3));
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.TAB_HOME, activity.getCurrentTab());
        controller.destroy();
    }

    @Test
    public void liveButtonOpensThePreparePageOnceSignedIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The live button is the tab bar's third child, index 2.
        View live = ((ViewGroup) activity.findViewById(R.id.main_tab_bar)).getChildAt(2);
        live.performClick();
        assertEquals(ActivityJumpUtils.ACTION_LOGIN, shadowOf(activity).getNextStartedActivity().getAction());
        // Keeps user 10001 as signed in, so the same click now passes the sign-in check.
        env.keepUser("10001");
        live.performClick();
        assertEquals(PrepareLiveActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the prepare page leaves the selected tab unchanged.
        assertEquals(MainActivity.TAB_HOME, activity.getCurrentTab());
        controller.destroy();
    }
}
