package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;
import com.bralefen.network.service.live.GetLiveParams;
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import stubserver.LiteServer;

/**
 * Swiping past the last room pages in more rooms of the list the room was opened from; lives that
 * have ended drop out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WatchesListLoadMoreTest {
    private LiteServer server;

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

    @Test
    public void aChannelListPagesInItsLivingRooms() throws Exception {
        GetStaggeredLivesUseCaseParams page = new GetStaggeredLivesUseCaseParams(
                new GetLiveParams("", null, 0, false, null), new ArrayList<>(), null);
        WatchesListLoadMoreManager.putParams("channel_tag", new WatchesChannelParams(page, false));
        WatchesListLoadMore loadMore = WatchesListLoadMoreManager.INSTANCE.createLoadMore(
                WatchesListLoadMoreManager.INSTANCE.getParams("channel_tag"));
        final List<String> rooms = new ArrayList<>();
        final boolean[] done = new boolean[1];
        loadMore.loadMore(result -> {
            if (result instanceof Either.Right) {
                for (Object feed : (List<?>) ((Either.Right<?>) result).getB()) {
                    rooms.add(((LiveFeed) feed).relateid);
                }
            }
            done[0] = true;
            return Unit.INSTANCE;
        });
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        List<String> living = new ArrayList<>();
        JSONArray feeds = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"))
                .getJSONArray("feeds");
        for (int i = 0; i < feeds.length(); i++) {
            if (feeds.getJSONObject(i).optBoolean("living")) {
                living.add(feeds.getJSONObject(i).getString("relateid"));
            }
        }
        assertEquals(living.size(), rooms.size());
        assertTrue(living.containsAll(rooms));
        assertFalse(loadMore.hasMore());
    }
}
