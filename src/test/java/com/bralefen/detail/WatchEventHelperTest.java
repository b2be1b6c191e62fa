package com.bralefen.detail;

import static org.junit.Assert.assertEquals;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Click-to-first-frame timing: a tap on a live feed, then its first frame, reaches the server's
 * data reports once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WatchEventHelperTest {
    private FeedsTestEnv env;
    private int probes;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        WatchEventHelper.getInstance().reset();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** The server's count of enter-time reports, less the probes this test sent itself. */
    private long reportsFromTheApp() throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        JsonRequest request = new JsonRequest(1, HttpConstant.Other.dataReportUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                reply[0] = json;
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                reply[0] = new JSONObject();
            }
        });
        request.addPostParameter("type", "enter_time");
        HttpClient.addRequest(request);
        probes++;
        FeedsTestEnv.await(() -> reply[0] != null);
        return reply[0].getJSONObject("data").getLong("count") - probes;
    }

    @Test
    public void theFirstFrameOfTheTappedLiveIsReportedOnce() throws Exception {
        LiveFeed feed = new LiveFeed();
        feed.relateid = "70001";
        feed.setSn("sn_70001");
        WatchEventHelper.getInstance().recordFeedEnter(feed);
        WatchEventHelper.getInstance().reportLiveEnter("70002", "sn_70002");
        WatchEventHelper.getInstance().recordFeedEnter(feed);
        WatchEventHelper.getInstance().reportLiveEnter("70001", "sn_70001");
        WatchEventHelper.getInstance().reportLiveEnter("70001", "sn_70001");
        long reports = 0;
        for (int i = 0; i < 50 && reports < 1; i++) {
            Thread.sleep(20);
            reports = reportsFromTheApp();
        }
        Thread.sleep(200);
        assertEquals(1, reportsFromTheApp());
    }
}
