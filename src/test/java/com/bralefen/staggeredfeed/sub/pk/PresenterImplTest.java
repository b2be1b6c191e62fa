/*
 * Builds PresenterImpl from its two use cases, sets a keyword and a rank, and asks for the head
 * page through refreshHead. The callback keeps only the head's data. The test waits for that data,
 * then checks its size and order and that getCount agrees. The one-element array lets the
 * anonymous callback hand the page back, since locals it captures must be effectively final.
 */
package com.bralefen.staggeredfeed.sub.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.main.feed.RecyclerListViewWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The PK feed with a keyword: the source's card first, then the PKs whose anchors match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PresenterImplTest {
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
    public void keywordKeepsTheMatchingPksAfterTheCard() throws Exception {
        PresenterImpl presenter = new PresenterImpl(new PKCardUseCase(), new PKUseCase());
        // The keyword and "hot" are set before refreshHead, so the first request is already
        // filtered.
        presenter.setSearch("阿杰", "hot");
        final Object[] page = new Object[1];
        presenter.refreshHead(new RecyclerListViewWrapper.RefreshCallback<List<PKItem>, List<PKItem>>() {
            @Override
            public void onHeadRefresh(List<PKItem> data, boolean success, boolean hasMore) {
                page[0] = data;
            }

            @Override
            public void onFooterRefresh(List<PKItem> data, boolean success, boolean hasMore) {
            }
        }, false);
        FeedsTestEnv.await(() -> page[0] != null);
        List<?> items = (List<?>) page[0];
        // Two items: the card, then a single pair.
        assertEquals(2, items.size());
        assertTrue(items.get(0) instanceof PKCard);
        // The lives on, by watches, paired: 70004 and 70002 are 阿杰's.
        assertEquals("pk_70004_70002", ((PKFeedItem) items.get(1)).getPk_id());
        // getCount equals the page size, so the presenter holds the same two items it handed to
        // the callback.
        assertEquals(2, presenter.getCount());
    }
}
