/*
 * Checks rotation on the watch page and on ActivityRotateHelper by itself. The first test opens a
 * game room from a feed, presses bcr in its PlayView, and acts as the system itself by switching
 * qualifiers and calling onConfigurationChanged. It then checks the requested orientation,
 * PlayView.isRotated and the current mode's watchLand flag, and undoes the rotation with the back
 * key. The other two tests drive a helper over a bare Activity: forcing and leaving landscape,
 * reporting one orientation change only once, and locking rotation.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.lite.R;
import com.prinono.zego.PlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The watch page's rotation: a game room turned to landscape by its rotate icon and back by the back key; the
 * helper's turning, leaving landscape on request, the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRotateHelperTest {

    @Test
    public void aGameRoomTurnsToLandscapeByItsIconAndBackByTheBackKey() throws Exception {
        FeedsTestEnv env = new FeedsTestEnv();
        try {
            LiveFeed feed = FeedsTestEnv.feed("70002", "10002");
            // The game flag is set before openRoom, so the room opens as a game room.
            feed.game = true;
            WatchesListActivity room = FeedsTestEnv.openRoom(feed);
            // playView and modeDispatch are private fields of the room, read through
            // FeedsTestEnv.field.
            PlayView playView = FeedsTestEnv.field(room, "playView");
            ModeDispatch modes = FeedsTestEnv.field(room, "modeDispatch");
            playView.findViewById(R.id.bcr).performClick();
            // The click only requests landscape; the configuration itself stays portrait until the
            // test changes it.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
            // the system turns the page
            RuntimeEnvironment.setQualifiers("+land");
            // Passes the configuration that setQualifiers updated; the looper is then idled so
            // that work posted by the change runs before the checks.
            room.onConfigurationChanged(room.getResources().getConfiguration());
            ShadowLooper.idleMainLooper();
            assertTrue(playView.isRotated());
            assertTrue(modes.getCurrentMode().getStateBean().watchLand);

            // In landscape, back requests portrait and does not finish the page.
            room.onBackPressed();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
            assertFalse(room.isFinishing());
            RuntimeEnvironment.setQualifiers("+port");
            room.onConfigurationChanged(room.getResources().getConfiguration());
            ShadowLooper.idleMainLooper();
            assertFalse(playView.isRotated());
            assertFalse(modes.getCurrentMode().getStateBean().watchLand);
        } finally {
            env.close();
        }
    }

    @Test
    public void landscapeIsLeftOnRequestAndConfigurationChangesAreTold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRotateHelper helper = new ActivityRotateHelper(activity);
        // Not in landscape yet, so there is nothing to leave and exitLandscape returns false.
        assertFalse(helper.exitLandscape());

        // forceLandscape changes both the helper's own state and the orientation the activity
        // requests.
        helper.forceLandscape();
        assertTrue(helper.isLandscape());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, helper.getOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Leaving landscape now succeeds and requests portrait.
        assertTrue(helper.exitLandscape());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The first landscape configuration counts as a change, and the same orientation given
        // again does not, so the helper keeps the last orientation it was given.
        assertTrue(helper.isOrientationChanged(landscape));
        assertFalse(helper.isOrientationChanged(landscape));
    }

    @Test
    public void aLockedPageOnlyKeepsItsOrientation() {
        ActivityRotateHelper helper = new ActivityRotateHelper(Robolectric.buildActivity(Activity.class).setup().get());
        // Disabling rotation locks it: landscape is refused and portrait stays allowed.
        helper.setRotateEnabled(false);
        assertTrue(helper.isRotationLocked());
        assertFalse(helper.canSwitchLandscape());
        assertTrue(helper.canSwitchPortrait());

        // reset clears the lock, so landscape is allowed again.
        helper.reset();
        assertFalse(helper.isLocked());
        assertTrue(helper.canSwitchLandscape());
    }
}
