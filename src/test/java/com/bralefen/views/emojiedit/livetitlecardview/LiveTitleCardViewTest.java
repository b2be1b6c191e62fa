package com.bralefen.views.emojiedit.livetitlecardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Title cards of the comment input: the list comes in pages of four, and tapping a watch card
 * wears it, taking off the one worn before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveTitleCardViewTest {
    private FeedsTestEnv env;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        env = new FeedsTestEnv();
        env.signIn("13800000001", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void listsCardsAndWearsATappedOne() throws Exception {
        LiveTitleCardView view = new LiveTitleCardView(activity, null);
        activity.setContentView(view);
        view.refresh();
        RecyclerView pages = view.findViewById(R.id.bpb);
        // the card manager is process-wide: an earlier test's room may have loaded the cards already
        FeedsTestEnv.await(() -> TitleCardManager.getInstance().cardCount == 5 && pages.getAdapter().getItemCount() == 2);
        assertEquals("t1", TitleCardManager.getInstance().checkBean.watchTitleCardInfo.equipmentId);

        RecyclerView.ViewHolder page = pages.getAdapter().createViewHolder(pages, 0);
        pages.getAdapter().bindViewHolder(page, 0);
        GridView grid = page.itemView.findViewById(R.id.asm);
        View second = grid.getAdapter().getView(1, null, grid);
        second.findViewById(R.id.bwp).performClick();
        FeedsTestEnv.await(() -> TitleCardManager.getInstance().checkBean.watchTitleCardInfo != null
                && "t2".equals(TitleCardManager.getInstance().checkBean.watchTitleCardInfo.equipmentId));

        TitleCardInfo first = (TitleCardInfo) grid.getAdapter().getItem(0);
        assertEquals(1, first.status);
        assertTrue(TitleCardManager.getInstance().hasWatchCard());
    }
}
