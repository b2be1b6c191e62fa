/*
 * Checks that the large subtitle manager reports only real state changes to its callback. Repeated
 * show or hide calls are collapsed, and once the callback is cleared, show does nothing.
 */
package com.bralefen.live.largesubtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LargeSubtitleManagerTest {

    @Test
    public void bigSubtitleShowsAndHidesOncePerChange() {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        // Each callback appends one word, so the final string records both which calls happened
        // and their order.
        final StringBuilder calls = new StringBuilder();
        LargeSubtitleManager manager = new LargeSubtitleManager(new LargeSubtitleCallback() {
            @Override
            public void onShowSubtitle() {
                calls.append("show ");
            }

            @Override
            public void onHideSubtitle() {
                calls.append("hide ");
            }
        });

        manager.showLargeSubtitle();
        manager.showLargeSubtitle();
        assertTrue(manager.isSubtitleShown());
        manager.hideLargeSubtitle();
        manager.hideLargeSubtitle();
        assertFalse(manager.isSubtitleShown());

        // Without its room the manager no longer shows anything.
        manager.clearCallback();
        manager.showLargeSubtitle();
        assertFalse(manager.isSubtitleShown());
        // Two shows, two hides and one show after clearing give exactly one show and one hide.
        assertEquals("show hide ", calls.toString());
    }
}
