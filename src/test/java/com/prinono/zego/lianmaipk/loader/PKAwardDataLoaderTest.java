/*
 * Pages the PK award list with PKAwardDataLoader, built with 2, against the test server. One
 * callback records each page, its more-flag and a done flag, and await consumes that flag. The
 * first test refreshes, loads more up to the last page, then refreshes back to the start. The
 * other two feed pages into PKAwardListAdapter and check that each user appears once.
 */
package com.prinono.zego.lianmaipk.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.prinono.zego.lianmaipk.adapter.PKAwardListAdapter;
import com.prinono.zego.lianmaipk.bean.PKAwardBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The PK award list paged from the server stand-in: refresh, then load more to the last page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PKAwardDataLoaderTest {
    private FeedsTestEnv env;
    private PKAwardBean page;
    private boolean hasMore;
    private boolean done;

    /**
     * Every route ends in onFooterRefresh, which asserts success and stores the page and its
     * more-flag. onHeadRefreshed reaches it through onHeadRefresh, so head and footer results are
     * recorded alike.
     */
    private final RecyclerListViewWrapper.RefreshCallback<PKAwardBean, PKAwardBean> callback = new RecyclerListViewWrapper.RefreshCallback<PKAwardBean, PKAwardBean>() {
        @Override
        public void onHeadRefresh(PKAwardBean data, boolean success, boolean more) {
            onFooterRefresh(data, success, more);
        }

        @Override
        public void onHeadRefreshed(PKAwardBean data, boolean success, boolean more) {
            onHeadRefresh(data, success, more);
        }

        @Override
        public void onFooterRefreshed(PKAwardBean data, boolean success, boolean more) {
            onFooterRefresh(data, success, more);
        }

        @Override
        public void onFooterRefresh(PKAwardBean data, boolean success, boolean more) {
            assertTrue(success);
            page = data;
            hasMore = more;
            done = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Waits for the next callback and then resets done, so the following await waits for a new
     * result instead of returning at once.
     */
    private void await() throws InterruptedException {
        FeedsTestEnv.await(() -> done);
        done = false;
    }

    @Test
    public void refreshThenLoadMoreToTheLastPage() throws Exception {
        PKAwardDataLoader loader = new PKAwardDataLoader(2);
        loader.onRefresh(callback, true);
        await();
        assertEquals(2, page.award_list.size());
        assertEquals("10001", page.award_list.get(0).uid);
        // The first page holds two awards starting with user 10001, and more pages follow.
        assertTrue(hasMore);

        loader.onLoadMore(callback);
        await();
        // The second page starts with the third user, and hasMore false marks it as the last page.
        assertEquals("10003", page.award_list.get(0).uid);
        assertFalse(hasMore);

        // A refresh after the last page goes back to the first page.
        loader.onRefresh(callback, true);
        await();
        assertEquals("10001", page.award_list.get(0).uid);
    }

    @Test
    public void theListKeepsEachUserOnce() throws Exception {
        PKAwardListAdapter adapter = new PKAwardListAdapter(new AdapterLoadingView.Listener() {
            @Override
            public void onLoadingShown() {
            }

            @Override
            public void onRetryClick() {
            }
        }, RuntimeEnvironment.getApplication());
        PKAwardDataLoader loader = new PKAwardDataLoader(2);
        loader.onRefresh(callback, true);
        await();
        adapter.setData(page, hasMore, false);
        PKAwardBean first = page;
        loader.onLoadMore(callback);
        await();
        // Adds the first page's first user to the second page, so the page given to the adapter
        // holds a repeated user.
        page.award_list.add(first.award_list.get(0));
        adapter.setData(page, hasMore, true);
        // Two users from the first page, one new user, and the repeated 10001 kept once: three
        // items.
        assertEquals(3, adapter.getDataItemCount());
        // The adapter's total item count equals the data count here, so no extra row is counted.
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void aPageAddedToAnEmptyListShowsEachAwardOnce() throws Exception {
        // The adapter is built without a loading listener.
        PKAwardListAdapter adapter = new PKAwardListAdapter(null, RuntimeEnvironment.getApplication());
        new PKAwardDataLoader(2).onRefresh(callback, true);
        await();
        adapter.setData(page, hasMore, true);
        // Adding a page to an empty adapter keeps both of its awards, each once.
        assertEquals(2, adapter.getDataItemCount());
    }
}
