/*
 * Checks ExitRecommendManager's once-a-day rule through the preference it keeps: canShow is true
 * at first, false after clear, and true again once the stored shown day is overwritten.
 */
package com.bralefen.detail.exitrecommend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExitRecommendManagerTest {

    @Test
    public void roomsAreOfferedOnLeavingOnceADay() {
        // The app environment and preferences are set up before the manager is used, because
        // canShow reads the stored shown day from preferences.
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        PreferenceManagerLite.initPreferences(RuntimeEnvironment.getApplication());
        ExitRecommendManager manager = ExitRecommendManager.getInstance();
        assertTrue(manager.canShow());
        manager.clear();
        assertFalse(manager.canShow());
        // Overwriting the stored day with another day's value makes the manager treat today's
        // recommendation as not yet shown.
        PreferenceManagerLite.putLong("exit_recommend_shown_day", 20000101);
        assertTrue(manager.canShow());
    }
}
