/*
 * Builds WatchesListLoadMore instances through WatchesListLoadMoreManager for two kinds of source
 * list and collects the relateid of each LiveFeed handed to the loadMore callback. The channel
 * case stores its params under a tag with putParams and reads them back before creating the
 * loader, then compares the rooms against the feeds marked living in the stub server's data.json.
 * The guess-like case calls loadMore twice on one loader and expects one room per page. Both end
 * with hasMore reporting false.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.kotlin.Either;
import com.bralefen.network.service.live.GetLiveParams;
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Swiping past the last room pages in more rooms of the list the room was opened from; lives that
 * have ended drop out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WatchesListLoadMoreTest {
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
    public void aChannelListPagesInItsLivingRooms() throws Exception {
        GetStaggeredLivesUseCaseParams page = new GetStaggeredLivesUseCaseParams(
                new GetLiveParams("", null, 0, false, null), new ArrayList<>(), null);
        // The params go through putParams and come back through getParams under the same tag, so
        // the tag lookup is exercised as well as the loader.
        WatchesListLoadMoreManager.putParams("channel_tag", new WatchesChannelParams(page, false));
        WatchesListLoadMore loadMore = WatchesListLoadMoreManager.INSTANCE.createLoadMore(
                WatchesListLoadMoreManager.INSTANCE.getParams("channel_tag"));
        final List<String> rooms = new ArrayList<>();
        final boolean[] done = new boolean[1];
        // The callback is a Kotlin function, hence the Unit.INSTANCE return; a Left result adds no
        // rooms but still sets done, so the wait ends and the size check fails.
        loadMore.loadMore(result -> {
            if (result instanceof Either.Right) {
                for (Object feed : (List<?>) ((Either.Right<?>) result).getB()) {
                    rooms.add(((LiveFeed) feed).relateid);
                }
            }
            done[0] = true;
            return Unit.INSTANCE;
        });
        FeedsTestEnv.await(() -> done[0]);
        List<String> living = new ArrayList<>();
        // The file is read relative to the working directory; feeds without a "living" key count
        // as ended, since optBoolean returns false for a missing key.
        JSONArray feeds = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"))
                .getJSONArray("feeds");
        for (int i = 0; i < feeds.length(); i++) {
            if (feeds.getJSONObject(i).optBoolean("living")) {
                living.add(feeds.getJSONObject(i).getString("relateid"));
            }
        }
        // Equal size together with containment ties the paged rooms to the living feeds without
        // depending on their order.
        assertEquals(living.size(), rooms.size());
        assertTrue(living.containsAll(rooms));
        assertFalse(loadMore.hasMore());
    }

    @Test
    public void aGuessLikeListPagesOnFromWhereTheDialogStood() throws Exception {
        // The dialog had shown one live of room 70002's guess-like list (cursor "1", pages of 1).
        GuessLikeParams params = new GuessLikeParams(new com.bralefen.home.channels.hot.HotFeedParams(
                "", "1", 0, new ArrayList<>(), 1, false), true, "70002");
        WatchesListLoadMore loadMore = WatchesListLoadMoreManager.INSTANCE.createLoadMore(params);
        final List<String> rooms = new ArrayList<>();
        for (int page = 0; page < 2; page++) {
            // A fresh flag for each page keeps the second wait from ending on the first page's
            // flag.
            final boolean[] done = new boolean[1];
            loadMore.loadMore(result -> {
                for (Object feed : (List<?>) ((Either.Right<?>) result).getB()) {
                    rooms.add(((LiveFeed) feed).relateid);
                }
                done[0] = true;
                return Unit.INSTANCE;
            });
            FeedsTestEnv.await(() -> done[0]);
        }
        // List equality fixes the order: the first page brings 70004 and the second 70005.
        assertEquals(List.of("70004", "70005"), rooms);
        assertFalse(loadMore.hasMore());
    }
}
