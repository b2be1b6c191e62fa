/*
 * Feeds image paths and two time values straight into the shared ScreenShotListenManager singleton
 * and counts listener calls; both tests use the same instance, which tearDown releases after each.
 */
package com.bralefen.detail.refactor.livefeature.share;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenShotListenManagerTest {
    private final ScreenShotListenManager manager = ScreenShotListenManager.getInstance();
    private int shots;

    @After
    public void tearDown() {
        manager.release();
    }

    @Test
    public void aFreshScreenshotIsReportedOnceToTheRoom() {
        manager.setListener(() -> shots++);
        manager.onImageAdded("/sdcard/Pictures/Screenshots/Screenshot_1.png", 1000, 1004);
        // The same path again counts once, even with a later second time.
        manager.onImageAdded("/sdcard/Pictures/Screenshots/Screenshot_1.png", 1000, 1005);
        assertEquals(1, shots);
    }

    @Test
    public void otherImagesAndOldScreenshotsAreNot() {
        manager.setListener(() -> shots++);
        manager.onImageAdded("/sdcard/DCIM/Camera/IMG_1.jpg", 2000, 2001);
        // A screenshot path whose times are 11 apart is not reported, unlike gaps of 4 and 5;
        // neither is a camera path, nor any image once the listener is null.
        manager.onImageAdded("/sdcard/Pictures/Screenshots/Screenshot_2.png", 2000, 2011);
        manager.setListener(null);
        manager.onImageAdded("/sdcard/Pictures/Screenshots/Screenshot_3.png", 3000, 3001);
        assertEquals(0, shots);
    }
}
