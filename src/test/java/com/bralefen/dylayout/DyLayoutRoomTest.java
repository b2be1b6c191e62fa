/*
 * Opens a room for feed 70001 by 10001, reaches its DyManager through the private playView field
 * and its multi-PK group, and waits until the manager has parsed a layout and the R.id.bmf
 * container holds text. It then checks that the container is visible and shows 三人连麦.
 */
package com.bralefen.dylayout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A room opened from a feed shows the seat layout its sync brings (live_layout) in the room's layout container. */
@RunWith(RobolectricTestRunner.class)
public class DyLayoutRoomTest {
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
    public void theRoomShowsTheLayoutItsSyncBrings() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        // playView is read by reflection; the layout manager hangs off its multiPkGroup.
        DyManager layout = ((PlayView) FeedsTestEnv.field(room, "playView")).multiPkGroup.getDyManager();
        ViewGroup container = room.findViewById(R.id.bmf);
        // The layout arrives with the room's sync, so both conditions are polled rather than
        // asserted.
        FeedsTestEnv.await(() -> layout.isParsed() && text(container) != null);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("三人连麦", text(container));
    }

    /**
     * Depth-first search returning the first TextView's text in child order, or null when the tree
     * holds none; an empty TextView returns an empty string, which also ends the search.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = text(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
