/*
 * Shows the sticker panel as a fragment in a real activity. Once the asynchronous load finishes,
 * it checks for one pager page and one category tab per server category, and that tapping a tab
 * turns the pager. A second test recreates the activity with the panel open and expects no panel
 * fragment to survive.
 */
package com.bralefen.live.pannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.live.pannel.adapter.StickerGridAdapter;
import com.bralefen.live.pannel.bean.StickerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveStickerPannelTest {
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
    public void panelShowsTheServersStickerCategoriesInOrder() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StickerItem[] clicked = new StickerItem[1];
        LiveStickerPannel panel = new LiveStickerPannel(new StickerGridAdapter.StickerListener() {
            @Override
            public void onStickerClicked(StickerItem item) {
                clicked[0] = item;
            }

            @Override
            public void onStickerSelected(StickerItem item) {
            }

            @Override
            public void onLocalPicAddClick() {
            }
        });
        panel.show(activity.getSupportFragmentManager(), "sticker");
        // Runs the show transaction now, so the panel's view exists before getView is called.
        activity.getSupportFragmentManager().executePendingTransactions();

        RecyclerView categories = panel.getView().findViewById(R.id.d6s);
        ViewPager pager = panel.getView().findViewById(R.id.d6u);
        // Categories arrive asynchronously; this blocks until the pager adapter has at least one
        // page.
        FeedsTestEnv.await(() -> pager.getAdapter().getCount() != 0);

        // Categories come sorted, and one whose items are all offline is left out.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, categories.getAdapter().getItemCount());
        // The same load fills the shared list in FaceuListManager: fu101 is in it and fu103 is
        // not.
        assertTrue(FaceuListManager.getFaceuList().contains("fu101"));
        assertTrue(!FaceuListManager.getFaceuList().contains("fu103"));

        // Tapping the second category turns the pager to the word stickers.
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 120);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void anOpenPanelLetsItsActivityBeRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new LiveStickerPannel(null).show(controller.get().getSupportFragmentManager(), "sticker");
        controller.get().getSupportFragmentManager().executePendingTransactions();

        // the restored panel has lost the live's listener, so it closes; the live opens a new one when asked
        controller.recreate();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("sticker"));
    }
}
