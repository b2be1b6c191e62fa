/*
 * Runs a search in SearchActivity against the environment's server and walks the result list. It
 * counts rows by itemType, clicks rows to see which activity each one starts, and follows a user
 * from a row. rowOf and count read the adapter's SearchResultBean items. Rows are obtained through
 * adapter.getView with no view to reuse, so each one is built from the bean's current state.
 */
package com.bralefen.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.lite.R;
import com.bralefen.search.bean.SearchResultBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Search from the server stand-in: the kinds in order, a live opens its room, a user the profile,
 * and a follow from the list shows on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class SearchActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Returns the index of the nth row (counting from 0) with the given itemType. Because of &&,
     * nth counts down only on a type match, so rowOf(adapter, 2, 1) skips the first type-2 row and
     * returns the second. Throws AssertionError when there are too few such rows.
     */
    private static int rowOf(ListAdapter adapter, int itemType, int nth) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((SearchResultBean) adapter.getItem(i)).itemType == itemType && nth-- == 0) {
                return i;
            }
        }
        throw new AssertionError("no row of type " + itemType);
    }

    @Test
    public void aKeywordFindsUsersLivesAndReplaysThatOpenTheirPages() throws Exception {
        env.signIn("13800000002", "lite123");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.search_list);
        ((TextView) activity.findViewById(R.id.search_input)).setText("小");
        activity.findViewById(R.id.search_button).performClick();
        ListAdapter adapter = list.getAdapter();
        // Results arrive later, so the adapter is polled until it has rows.
        FeedsTestEnv.await(() -> adapter.getCount() > 0);
        // 用户: 小鹿, 游客小王; 直播: three on now by 小鹿 or titled 小; 回放: 小鹿's.
        assertEquals("用户", ((SearchResultBean) adapter.getItem(0)).title);
        assertEquals(3, count(adapter, 8));
        assertEquals(1, count(adapter, 10));

        // The first type-8 row has to start WatchesListActivity with from=search and a LiveFeed as
        // focusinfo. getNextStartedActivity consumes the intent, so each check sees only its own
        // click.
        adapter.getView(rowOf(adapter, 8, 0), null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralefen.detail.WatchesListActivity", intent.getComponent().getClassName());
        assertEquals("search", intent.getStringExtra("from"));
        assertEquals(LiveFeed.class, intent.getSerializableExtra("focusinfo").getClass());

        adapter.getView(rowOf(adapter, 10, 0), null, list).performClick();
        assertEquals("com.bralefen.replay.ReplayActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 阿杰 follows 游客小王 from the list: the row counts one follower more and its button is off.
        int wang = rowOf(adapter, 2, 1);
        View row = adapter.getView(wang, null, list);
        assertEquals("粉丝 0 · 获赞 0", ((TextView) row.findViewById(R.id.cyh)).getText().toString());
        row.findViewById(R.id.am9).performClick();
        // Polls the bean's followed flag, then calls getView again because the earlier row was
        // built from the old state.
        FeedsTestEnv.await(() -> ((SearchResultBean) adapter.getItem(wang)).auchor.followed);
        row = adapter.getView(wang, null, list);
        assertEquals("粉丝 1 · 获赞 0", ((TextView) row.findViewById(R.id.cyh)).getText().toString());
        assertFalse(row.findViewById(R.id.am9).isEnabled());

        // Clicking the row itself, rather than the am9 view, opens PersonalActivity.
        row.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralefen.profile.ta.PersonalActivity", intent.getComponent().getClassName());
    }

    /**
     * Counts the rows with the given itemType across the whole adapter; returns 0 when there are
     * none.
     */
    private static int count(ListAdapter adapter, int itemType) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            n += ((SearchResultBean) adapter.getItem(i)).itemType == itemType ? 1 : 0;
        }
        return n;
    }
}
