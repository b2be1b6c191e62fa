package com.bralefen.detail.refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;

import stubserver.LiteServer;

/**
 * Opening a room loads its feed; a room whose live has ended, or that does not exist, fails with
 * the codes the watch screen drops it for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataSupportTest {
    private LiteServer server;
    private final StringBuilder heard = new StringBuilder();
    private BaseFocusFeed loaded;
    private int done;

    @Before
    public void setUp() throws Exception {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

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
        long end = System.currentTimeMillis() + 10000;
        while (done < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void aLivingRoomLoadsWithItsAnchorAndStream() throws Exception {
        support().loadFeed("70001", false);
        await(1);
        assertEquals("start ok 70001 ", heard.toString());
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
        support.loadFeed("79999", true);
        await(2);
        assertEquals("start 1506 70003 start 1802 79999 ", heard.toString());
    }
}
