/*
 * Opens WatchMoreDialog in a bare Robolectric activity, with the click listener and link callback
 * set before show. It finds grid entries by their label text and clicks them, then checks which
 * listener method ran, whether the dialog closed, and which toast appeared. The link callback
 * reads a mutable field, so a test can change the state between taps.
 */
package com.bralefen.detail.refactor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class WatchMoreDialogTest {
    private WatchMoreDialog dialog;
    private final List<String> calls = new ArrayList<>();
    /**
     * Read by the link callback lambda at each call, so the value in force at click time decides
     * the outcome: 2 blocks minimizing, 0 lets it through.
     */
    private int linkState;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new WatchMoreDialog(activity, false, "1001", "live1");
        dialog.setOnWatchMoreClickListener(new WatchMoreDialog.OnWatchMoreClickListener() {
            @Override
            public void onTaskClick() {
                calls.add("task");
            }

            @Override
            public void onMinimizeClick() {
                calls.add("minimize");
            }
        });
        dialog.setLinkCallback(() -> linkState);
        dialog.show();
    }

    /**
     * For each adapter position this creates and binds a new holder, instead of relying on
     * laid-out children. It clicks the first item whose second child, which is assumed to be a
     * TextView, starts with name. If nothing matches it throws AssertionError.
     */
    private void tap(String name) {
        RecyclerView grid = dialog.findViewById(R.id.ea5);
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(holder, i);
            android.widget.TextView label = (android.widget.TextView) ((android.view.ViewGroup) holder.itemView).getChildAt(1);
            if (label.getText().toString().startsWith(name)) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void anEntryReachesTheRoomAndClosesTheMenu() {
        tap("任务");
        assertEquals("[task]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void minimizingWaitsWhileTheRoomLinks() {
        linkState = 2;
        tap("最小化");
        assertTrue(calls.isEmpty());
        // Compares against the string resource rather than literal text, so the check follows
        // whatever R.string.bac holds.
        assertEquals(dialog.getContext().getString(R.string.bac), ShadowToast.getTextOfLatestToast());

        linkState = 0;
        // The dialog is shown again before the second tap.
        dialog.show();
        tap("最小化");
        assertEquals("[minimize]", calls.toString());
    }

    @Test
    public void anAudioLiveOffersNoRecording() {
        RecyclerView grid = dialog.findViewById(R.id.ea5);
        int before = grid.getAdapter().getItemCount();
        dialog.setAudioMode(true);
        // Audio mode removes exactly one entry, measured against the count taken just before, not
        // against a fixed number.
        assertEquals(before - 1, grid.getAdapter().getItemCount());
    }
}
