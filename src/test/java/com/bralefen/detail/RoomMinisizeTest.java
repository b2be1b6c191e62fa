/*
 * Opens room 70001 and waits until the room holds the anchor fetched from the server. It then
 * picks the minimize entry from the More dialog by its label and follows the resulting intent into
 * a MainActivity built by Robolectric. Tapping the mini player there must start the room again for
 * the same live, set the room's exit type and hide the mini player.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.dialog.WatchMoreDialog;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.minisizewatch.MinisizeWatchInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The More menu's minimize shrinks the room into the main page's floating mini player; a tap on it goes back. */
@RunWith(RobolectricTestRunner.class)
public class RoomMinisizeTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        // The MinisizeWatchInfo event is sticky, so it is removed here; otherwise a later test's
        // subscribers would still receive it.
        EventBusManager.getInstance().getEventBus().removeStickyEvent(MinisizeWatchInfo.class);
        env.close();
    }

    @Test
    public void minimizeShowsTheRoomOverTheMainPage() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        // the room knows its anchor (from the server) before it shrinks
        FeedsTestEnv.await(() -> FeedsTestEnv.field(room, "anchorBean") != null
                && "小鹿".equals(((com.bralefen.bean.AuchorBean) FeedsTestEnv.field(room, "anchorBean")).getVerifiedName()));
        View bar = FeedsTestEnv.bottomBar(room);
        bar.findViewById(R.id.oq).performClick();
        // Cast to WatchMoreDialog; any other latest dialog throws ClassCastException here.
        WatchMoreDialog more = (WatchMoreDialog) ShadowDialog.getLatestDialog();
        RecyclerView grid = more.findViewById(R.id.ea5);
        // Each position gets a freshly created and bound holder rather than a laid-out child, so
        // entries off screen are reached too; child 1 of an item is its label, and every matching
        // entry is clicked.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(holder, i);
            if (((TextView) ((ViewGroup) holder.itemView).getChildAt(1)).getText().toString().equals("最小化")) {
                holder.itemView.performClick();
            }
        }
        // Takes the started intent off Robolectric's queue; if nothing was started it is null and
        // the next line fails.
        Intent main = shadowOf(room).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // setup takes the activity through create, start and resume with the minimize intent, so
        // it sees what the room passed along.
        MainActivity page = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Lets posted work up to 100 ms ahead run before the mini player's visibility is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, page.getMinisizeWatchView().getVisibility());
        assertEquals("小鹿", page.getMinisizeWatchView().getShownName());

        // a tap on it reopens the kept live in the room, which it goes back to
        page.getMinisizeWatchView().performClick();
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(WatchesListActivity.class.getName(), back.getComponent().getClassName());
        // The live is checked by its relateid inside the serialized LiveFeed extra.
        assertEquals("70001", ((LiveFeed) back.getSerializableExtra("focusinfo")).relateid);
        assertEquals(6, room.getExitType());
        assertEquals(View.GONE, page.getMinisizeWatchView().getVisibility());
    }
}
