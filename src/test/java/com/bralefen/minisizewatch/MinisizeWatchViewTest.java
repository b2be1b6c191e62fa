/*
 * Checks how MinisizeWatchView reacts to MinisizeWatchInfo events on the app's EventBus. A sticky
 * info posted before the view exists is picked up once the view is created and shown. Later, type
 * 3 and type 4 events change its state text and then hide it.
 */
package com.bralefen.minisizewatch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.manager.EventBusManager;
import com.engine.imageloader.FrescoImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A room shrunk into the floating mini player shows over the main page, even when the page comes
 * up after the room minimised itself, and goes when its live ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MinisizeWatchViewTest {

    @Test
    public void theMinimisedRoomShowsUntilItsLiveEnds() {
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), false);
        // postSticky keeps the event on the bus, so a subscriber that registers later still
        // receives it. That is what lets the view built afterwards show the room's name.
        EventBusManager.getInstance().getEventBus().postSticky(new MinisizeWatchInfo("", "小鹿", "夜聊唱歌", 1));
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        MinisizeWatchView view = new MinisizeWatchView(main, null);
        main.setContentView(view, new ViewGroup.LayoutParams(400, 120));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("小鹿", view.getShownName());

        MinisizeWatchInfo buffering = new MinisizeWatchInfo();
        // Type 3 must put the buffering string into the view's state text.
        buffering.setType(3);
        EventBusManager.getInstance().getEventBus().post(buffering);
        assertEquals(main.getString(com.bralefen.lite.R.string.minisize_buffering), view.getStateText());

        MinisizeWatchInfo ended = new MinisizeWatchInfo();
        // Type 4 must hide the view with GONE rather than INVISIBLE.
        ended.setType(4);
        EventBusManager.getInstance().getEventBus().post(ended);
        assertEquals(View.GONE, view.getVisibility());
    }
}
