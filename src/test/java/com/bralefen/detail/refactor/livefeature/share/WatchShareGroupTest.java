/*
 * Initialises a WatchShareGroup on a fresh activity with a listener that supplies a portrait live
 * feed for room 70001 by author 10001 and logs the screenshot callback. The test opens the share
 * panel, dismisses it, then pushes a screenshot path into the ScreenShotListenManager singleton
 * and expects the group to pass it on as onScreenShotShare. tearDown releases the group after each
 * test.
 */
package com.bralefen.detail.refactor.livefeature.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.share.SharePopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Sharing the watched room: the share panel for the room's feed, and a screenshot offering it. */
@RunWith(RobolectricTestRunner.class)
public class WatchShareGroupTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own group.
     */
    private final WatchShareGroup group = new WatchShareGroup();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        group.init(activity);
        LiveFeed feed = new LiveFeed();
        feed.relateid = "70001";
        feed.title = "live";
        feed.author = new AuchorBean();
        feed.author.uid = "10001";
        group.setListener(new WatchShareGroupListener() {
            @Override
            public void onScreenShotShare() {
                heard.add("screenshot");
            }

            @Override
            public boolean isLandscape() {
                return false;
            }

            @Override
            public LiveFeed getLiveFeed() {
                // The same feed object is returned on every call.
                return feed;
            }
        });
    }

    @After
    public void tearDown() {
        group.release();
    }

    @Test
    public void theRoomIsSharedAndAScreenshotOffersIt() {
        group.showShare(new SharePopupMenu.ShareDismissListener() {
            @Override
            public void onPrepare() {
                heard.add("prepare");
            }

            @Override
            public void onDismissed() {
                heard.add("dismissed");
            }
        });
        // showShare calls onPrepare before it returns.
        assertEquals("prepare", heard.get(0));

        group.dismiss();
        // The path goes to the singleton, not to the group, so the group's listener is reached
        // only through the manager; times 100 and 101 are one apart.
        ScreenShotListenManager.getInstance().onImageAdded("/sdcard/Pictures/Screenshots/a.png", 100, 101);
        // heard is the failure message so a failure shows what was logged; contains leaves the
        // entry's position and any dismissed entry untested.
        assertTrue(heard.toString(), heard.contains("screenshot"));
    }
}
