/*
 * Opens an ExpeditionListDialog on a bare activity with user 10002 kept, waits for the test
 * server's expeditions to fill its list, and checks the kinds of view and the fields the adapter
 * produces. The list is taken as the first child of the dialog's content frame. Rows are built
 * straight from the adapter with getView, so the test does not depend on the list being laid out.
 */
package com.bralefen.guard.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.guard.dialog.view.OccupiedItemView;
import com.bralefen.guard.dialog.view.OccupiedTitleView;
import com.bralefen.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guard's expeditions as the dialog lists them: a title over each group, and each anchor's row with its live and heat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpeditionListDialogTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.keepUser("10002");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void eachExpeditionShowsItsAnchorsLiveAndHeat() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpeditionListDialog dialog = new ExpeditionListDialog(activity);
        // Loads asynchronously, so the adapter is polled below rather than read at once.
        dialog.showExpedition("10002", "10001", "");
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Four adapter items: index 0 is a group title, and 1 and 3 are anchor rows from different
        // groups.
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 4);

        assertTrue(list.getAdapter().getView(0, null, list) instanceof OccupiedTitleView);
        // A null convert view makes the adapter build a fresh view for the position.
        View here = list.getAdapter().getView(1, null, list);
        assertTrue(here instanceof OccupiedItemView);
        assertEquals("小鹿", ((TextView) here.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5210", ((TextView) here.findViewById(R.id.expedition_heat)).getText().toString());
        // The living mark shows for the anchor at index 1 and is GONE, not INVISIBLE, for the row
        // at index 3.
        assertEquals(View.VISIBLE, here.findViewById(R.id.img_expedition_living).getVisibility());
        View elsewhere = list.getAdapter().getView(3, null, list);
        assertEquals(View.GONE, elsewhere.findViewById(R.id.img_expedition_living).getVisibility());
    }
}
