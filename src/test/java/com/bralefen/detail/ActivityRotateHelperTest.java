package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The watch page's rotation: turning to landscape and back, leaving landscape on request, the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRotateHelperTest {

    @Test
    public void landscapeIsLeftOnRequestAndConfigurationChangesAreTold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRotateHelper helper = new ActivityRotateHelper(activity);
        assertFalse(helper.exitLandscape());

        helper.s();
        assertTrue(helper.isLandscape());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, helper.getOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        assertTrue(helper.exitLandscape());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        assertTrue(helper.isOrientationChanged(landscape));
        assertFalse(helper.isOrientationChanged(landscape));
    }

    @Test
    public void aLockedPageOnlyKeepsItsOrientation() {
        ActivityRotateHelper helper = new ActivityRotateHelper(Robolectric.buildActivity(Activity.class).setup().get());
        helper.setRotateEnabled(false);
        assertTrue(helper.isRotationLocked());
        assertFalse(helper.canSwitchLandscape());
        assertTrue(helper.canSwitchPortrait());

        helper.reset();
        assertFalse(helper.isLocked());
        assertTrue(helper.canSwitchLandscape());
    }
}
