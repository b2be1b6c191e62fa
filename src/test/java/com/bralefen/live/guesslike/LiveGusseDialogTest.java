/*
 * Opens room 70001 from a feed, taps its more-lives entry and waits for the LiveGusseDialog's
 * guess-like list to fill. It then checks that the room's own live is not listed, taps the first
 * row, and expects a WatchesListActivity started for that row's feed. The dialog is measured and
 * laid out on every poll, and find searches its decor view for the list, because a RecyclerView
 * only creates rows after layout.
 */
package com.bralefen.live.guesslike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The room's more-lives entry opens the guess-you-like dialog of the other lives; a tap opens that room. */
@RunWith(RobolectricTestRunner.class)
public class LiveGusseDialogTest {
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
    public void theMoreEntryListsOtherLivesAndATapOpensThatRoom() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        room.findViewById(R.id.bek).performClick();
        LiveGusseDialog dialog = (LiveGusseDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        RecyclerView[] lives = new RecyclerView[1];
        // Each poll re-measures at 1080x1920, lays out and searches again, since the list and its
        // data can appear after an earlier poll has already failed.
        FeedsTestEnv.await(() -> {
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            content.layout(0, 0, 1080, 1920);
            lives[0] = find(content);
            return lives[0] != null && ((LiveGuessLikeAdapter) lives[0].getAdapter()).getData().size() > 0;
        });
        List<LiveFeed> shown = ((LiveGuessLikeAdapter) lives[0].getAdapter()).getData();
        for (LiveFeed feed : shown) {
            // The room being watched, 70001, never appears among the other lives.
            assertNotEquals("70001", feed.relateid);
        }

        // layoutList runs before the lookup, because findViewHolderForAdapterPosition has no
        // holder for a row that has not been laid out.
        FeedsTestEnv.layoutList(lives[0]).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The room is started through the application, so the application's shadow records it.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WatchesListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(shown.get(0).relateid, ((LiveFeed) open.getSerializableExtra("focusinfo")).relateid);
    }

    /**
     * Depth-first search that returns the first RecyclerView whose adapter is a
     * LiveGuessLikeAdapter, skipping other lists, or null when the tree has none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof LiveGuessLikeAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
