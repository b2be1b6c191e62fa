/*
 * Drives a signed-in room's comment input through its views to the title-card tab, then waits
 * until the shared card manager and the card pager are filled. It checks which card is worn first,
 * taps the second card of the first page, and polls until the worn card changes. setUp makes a
 * fresh FeedsTestEnv and signs in before each test, and tearDown closes it after.
 */
package com.bralefen.views.emojiedit.livetitlecardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Title cards of a room's comment input: its title-card tab lists the cards in pages of four, and
 * tapping a watch card wears it, taking off the one worn before.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTitleCardViewTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // Runs before every test, so the room below is opened by a signed-in user.
        env.signIn("13800000001", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void listsCardsAndWearsATappedOne() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        room.findViewById(R.id.mm).performClick();
        View panel = FeedsTestEnv.field(room.findViewById(R.id.anc), "keyBroadLayout");
        panel.findViewById(R.id.b7q).performClick();
        // The card view is looked up inside the panel read above, not in the room, so it depends
        // on the clicks before it.
        LiveTitleCardView view = panel.findViewById(R.id.dg2);
        RecyclerView pages = view.findViewById(R.id.bpb);
        // the card manager is process-wide: an earlier test's room may have loaded the cards already
        FeedsTestEnv.await(() -> TitleCardManager.getInstance().cardCount == 5 && pages.getAdapter().getItemCount() == 2);
        // Five cards in pages of four make two pages (5 / 4 rounded up is 2), which the await
        // above checks before the worn card t1 is read.
        assertEquals("t1", TitleCardManager.getInstance().checkBean.watchTitleCardInfo.equipmentId);

        // Page 0 is created and bound directly through the adapter, so its grid exists even if the
        // RecyclerView has not laid it out.
        RecyclerView.ViewHolder page = pages.getAdapter().createViewHolder(pages, 0);
        pages.getAdapter().bindViewHolder(page, 0);
        GridView grid = page.itemView.findViewById(R.id.asm);
        // Position 1 is the second card of the first page, and its child bwp takes the tap.
        View second = grid.getAdapter().getView(1, null, grid);
        second.findViewById(R.id.bwp).performClick();
        // The change is polled for because the wear completes later; the null check keeps the
        // lambda from throwing while no card is worn.
        FeedsTestEnv.await(() -> TitleCardManager.getInstance().checkBean.watchTitleCardInfo != null
                && "t2".equals(TitleCardManager.getInstance().checkBean.watchTitleCardInfo.equipmentId));

        // After the switch the first card's status is expected to be 1, while a watch card is
        // still worn.
        TitleCardInfo first = (TitleCardInfo) grid.getAdapter().getItem(0);
        assertEquals(1, first.status);
        assertTrue(TitleCardManager.getInstance().hasWatchCard());
    }
}
