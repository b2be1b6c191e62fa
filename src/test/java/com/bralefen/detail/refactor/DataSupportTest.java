/*
 * Runs DataSupport.loadFeed inside a FeedsTestEnv and logs each listener callback as text so that
 * whole call sequences can be compared. A counter of finished loads lets each test wait for
 * completion. One test loads a room that succeeds. The other reuses one DataSupport for two
 * failing loads, waiting between them.
 */
package com.bralefen.detail.refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Opening a room loads its feed; a room whose live has ended, or that does not exist, fails with
 * the codes the watch screen drops it for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataSupportTest {
    private FeedsTestEnv env;
    /**
     * Each callback appends a token and then a space, so assertions compare whole sequences such
     * as "start ok 70001 ".
     */
    private final StringBuilder heard = new StringBuilder();
    private BaseFocusFeed loaded;
    /**
     * Only the success and failure callbacks count here, not start, so await(n) returns once n
     * loads have finished either way.
     */
    private int done;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Builds a fresh DataSupport wired to the recording listener; the same instance can take
     * several loads in a row.
     */
    private DataSupport support() {
        DataSupport support = new DataSupport();
        support.setOnGetFeedInfoListener(new DataSupport.OnGetFeedInfoListener() {
            @Override
            public void start() {
                heard.append("start ");
            }

            @Override
            public void onGetFeedInfoSuccess(BaseFocusFeed feed, String requestRelateId, boolean isUpDown) {
                loaded = feed;
                heard.append("ok ").append(requestRelateId).append(' ');
                done++;
            }

            @Override
            public void onGetFeedInfoFailed(int retCode, String relateId, boolean isUpDown) {
                heard.append(retCode).append(' ').append(relateId).append(' ');
                done++;
            }
        });
        return support;
    }

    private void await(int count) throws InterruptedException {
        // The count is cumulative over all loads in one test, so a second load waits for 2, not 1.
        FeedsTestEnv.await(() -> done >= count);
    }

    @Test
    public void aLivingRoomLoadsWithItsAnchorAndStream() throws Exception {
        support().loadFeed("70001", false);
        await(1);
        assertEquals("start ok 70001 ", heard.toString());
        // The cast below is what allows reading the anchor and stream name, which the base feed
        // type does not expose here.
        assertTrue(loaded instanceof LiveFeed);
        LiveFeed feed = (LiveFeed) loaded;
        assertEquals("10001", feed.author.uid);
        assertEquals("sn_70001", feed.getSn());
    }

    @Test
    public void endedAndMissingRoomsFail() throws Exception {
        DataSupport support = support();
        support.loadFeed("70003", true);
        await(1);
        // Starting the second load only after the first finishes keeps the log order fixed: "start
        // 1506 70003 " and then "start 1802 79999 ".
        support.loadFeed("79999", true);
        await(2);
        assertEquals("start 1506 70003 start 1802 79999 ", heard.toString());
    }
}
