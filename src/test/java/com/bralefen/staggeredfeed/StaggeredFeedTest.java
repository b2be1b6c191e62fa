package com.bralefen.staggeredfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bralefen.FeedsTestEnv;
import com.bralefen.main.exploretag.ChannelPageActivity;
import com.bralefen.main.exploretag.ExploreTagFragment;
import com.bralefen.main.exploretag.classify.ExploreClassifyFeedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;

/**
 * A channel as its own page (ChannelPageActivity), on the two-column feed: paging and "not like".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StaggeredFeedTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private ExploreTagFragment open(TitleCategoryBean category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelPageActivity.class);
        intent.putExtra("key_title_category", category);
        intent.putExtra("key_name_source", "test");
        ChannelPageActivity page = Robolectric.buildActivity(ChannelPageActivity.class, intent).setup().get();
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(com.bralefen.lite.R.id.tu);
        return (ExploreTagFragment) fragment;
    }

    @Test
    public void channelPageShowsTheTagsLives() throws Exception {
        ExploreTagFragment fragment = open(new TitleCategoryBean("唱歌", "唱歌"));
        assertTrue(fragment instanceof ExploreClassifyFeedFragment);
        FeedsTestEnv.await(() -> fragment.getCount() > 0);
        // 70001, 70004 and 70002 carry the tag; no banner card for it.
        assertEquals(3, fragment.getCount());
    }

    @Test
    public void notLikeRemovesTheCardAndTheServerLeavesItOut() throws Exception {
        env.signIn("13800000003", "lite123");
        ExploreTagFragment fragment = open(new TitleCategoryBean("新人", "新人"));
        FeedsTestEnv.await(() -> fragment.getCount() > 0);
        // The banner card, then 70002 and 70006.
        assertEquals(3, fragment.getCount());
        assertEquals("吉他弹唱", titleAt(fragment, 1));
        RecyclerView list = FeedsTestEnv.layoutList(fragment.getBottomView());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.bralefen.lite.R.id.feed_not_like).performClick();
        assertEquals(2, fragment.getCount());
        assertEquals("第一次开播", titleAt(fragment, 1));

        // The server leaves it out of the next first page too.
        Thread.sleep(500);
        fragment.refresh(true);
        Thread.sleep(500);
        FeedsTestEnv.await(() -> fragment.getCount() == 2);
        assertEquals("第一次开播", titleAt(fragment, 1));
    }

    private static String titleAt(ExploreTagFragment fragment, int position) {
        RecyclerView list = FeedsTestEnv.layoutList(fragment.getBottomView());
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(com.bralefen.lite.R.id.feed_title)).getText().toString();
    }
}
