/*
 * Tests drive an H5WatchGroup bound to a FrameLayout in a bare Robolectric activity, with room ids
 * and two listeners that append what the group reports to a shared list. Each test hands it a page
 * bean parsed from JSON, then checks the overlay's first child as the WebView, along with the
 * recorded strings. The status listener answers isH5Blocked from a flag, and the test that needs
 * it sets that flag before setRoomH5.
 */
package com.bralefen.detail.refactor.livefeature.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;
import com.prinono.zego.bean.RoomH5Bean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The room's web page over the video: loaded for the room unless the room blocks it, and its messages reach the room. */
@RunWith(RobolectricTestRunner.class)
public class H5WatchGroupTest {
    private final H5WatchGroup group = new H5WatchGroup();
    /**
     * Records each callback in order as "play <success>" or "more", so a test can compare the
     * whole sequence as one joined string.
     */
    private final List<String> heard = new ArrayList<>();
    private FrameLayout overlay;
    /**
     * Returned by isH5Blocked. It stays false unless a test sets it.
     */
    private boolean blocked;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        overlay = new FrameLayout(activity);
        group.bindView(activity, overlay);
        AuchorBean anchor = new AuchorBean();
        anchor.uid = "10001";
        // These ids reappear in the expected URL: the third argument, 70001, becomes liveid, and
        // the anchor's uid, 10001, becomes anchor.
        group.setRoomInfo("10002", anchor, "70001");
        group.setH5StatusListener(new H5WatchGroup.H5StatusListener() {
            @Override
            public void onH5PlayChanged(boolean success) {
                heard.add("play " + success);
            }

            @Override
            public boolean isH5Blocked() {
                return blocked;
            }
        });
        group.setH5WatchGroupCallback(new H5WatchGroup.H5WatchGroupCallback() {
            @Override
            public boolean isPkActive() {
                // PK is never active in these tests.
                return false;
            }

            @Override
            public void onMoreClick() {
                heard.add("more");
            }
        });
    }

    private static RoomH5Bean page(String url) {
        // Gson fills only default_url. The url is pasted into the JSON as is, so it must contain
        // no quote or backslash.
        return new Gson().fromJson("{\"default_url\":\"" + url + "\"}", RoomH5Bean.class);
    }

    @Test
    public void theRoomsPageLoadsForTheRoomAndSpeaksToIt() {
        group.setRoomH5(page("https://h5.example/room"));
        // The overlay starts empty, so the page's WebView is its first child.
        WebView web = (WebView) overlay.getChildAt(0);
        assertEquals("https://h5.example/room?liveid=70001&anchor=10001", web.getUrl());
        assertEquals(View.VISIBLE, web.getVisibility());

        // Each message is passed as raw JSON text. Its type decides which listener call follows.
        group.onMessage("{\"type\":\"play\",\"success\":true}");
        group.onMessage("{\"type\":\"more\"}");
        assertEquals("[play true, more]", heard.toString());

        // Turning recording on hides the page.
        group.setRecording(true);
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void aRoomChangeLeavesNoPageThatShowsAgainOnUnhiding() {
        group.setRoomH5(page("https://h5.example/room"));
        WebView web = (WebView) overlay.getChildAt(0);
        // After reset, hiding and then unhiding the group leaves the old page gone.
        group.reset();
        group.setHidden(true);
        group.setHidden(false);
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void aBlockedRoomShowsNoPage() {
        blocked = true;
        group.setRoomH5(page("https://h5.example/room"));
        // A blocked room adds nothing to the overlay, reports a failed play and keeps no
        // watch-more view.
        assertEquals(0, overlay.getChildCount());
        assertTrue(heard.contains("play false"));
        assertNull(group.getWatchMoreWanView());
    }
}
