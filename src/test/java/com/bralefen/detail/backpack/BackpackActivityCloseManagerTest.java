/*
 * Checks that an activity registered with BackpackActivityCloseManager.add is finishing once
 * closeAll has run.
 */
package com.bralefen.detail.backpack;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The backpack screens open over a room close when the room finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackpackActivityCloseManagerTest {

    @Test
    public void aFinishedRoomClosesTheBackpackScreenOpenOverIt() {
        // Any Activity can be registered with the manager; a plain one built and set up by
        // Robolectric is enough to observe isFinishing.
        Activity backpack = Robolectric.buildActivity(Activity.class).setup().get();
        BackpackActivityCloseManager.add(backpack);
        BackpackActivityCloseManager.closeAll();
        assertTrue(backpack.isFinishing());
    }
}
