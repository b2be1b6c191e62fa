package com.bralefen.main;

import static org.junit.Assert.assertEquals;

import com.bralefen.FeedsTestEnv;
import com.bralefen.main.home.bean.TabEvent;
import com.bralefen.manager.EventBusManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A page's TabEvent (the follow feed's empty view) switches the main window's tab. */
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
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.TAB_DYNAMICS, activity.getCurrentTab());
        EventBusManager.getInstance().getEventBus().post(new TabEvent(3));
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.TAB_HOME, activity.getCurrentTab());
        controller.destroy();
    }
}
