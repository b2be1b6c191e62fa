package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.utils.ReplaceNetHostUtils;
import com.bralefen.views.VerticalViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.LiteServer;

/**
 * Swiping in a room opened from the home square's hot list: the next room of the list plays, and near the list's end
 * the room pages in the list's next page, the lives that have ended left out.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSwipeTest {
    private FeedsTestEnv env;
    private LiteServer server;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // the server's data with 17 more lives on: the hot list takes two pages (20 a page), the ended lives at its end
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        JSONArray feeds = data.getJSONArray("feeds");
        for (int i = 1; i <= 17; i++) {
            feeds.put(new JSONObject().put("relateid", String.valueOf(71000 + i)).put("type", 1).put("uid", "10002")
                    .put("title", "live " + i).put("tags", new JSONArray()).put("living", true).put("watches", i));
        }
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server = LiteServer.start(0, file);
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
    }

    @After
    public void tearDown() {
        env.close();
        server.stop();
    }

    @Test
    public void swipingPlaysTheNextRoomAndPagesInMore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        ExploreHotFragment hot = (ExploreHotFragment) square.getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        RecyclerView list = FeedsTestEnv.layoutList(hot.getBottomView());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        WatchesListActivity room = Robolectric.buildActivity(WatchesListActivity.class, intent).setup().get();
        ModeDispatch modes = FeedsTestEnv.field(room, "modeDispatch");
        FeedsTestEnv.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return modes.getCurrentMode() != null;
        });
        List<LiveFeed> rooms = FeedsTestEnv.field(room, "feedList");
        assertEquals(20, rooms.size());
        assertEquals("70001", FeedsTestEnv.field(room, "relateId"));

        // a swipe up plays the next room of the list
        VerticalViewPager pager = FeedsTestEnv.field(room, "viewPager");
        int page = pager.getCurrentItem();
        pager.setCurrentItem(page + 1);
        FeedsTestEnv.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "70005".equals(FeedsTestEnv.field(room, "relateId"));
        });

        // near the list's end the next page comes in: its one live, not the two that have ended
        pager.setCurrentItem(rooms.size() - 1);
        FeedsTestEnv.await(() -> rooms.size() > 20);
        assertEquals("71001", rooms.get(20).relateid);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(21, rooms.size());
        assertFalse(ids(rooms).contains("70003") || ids(rooms).contains("70006"));
    }

    private static List<String> ids(List<LiveFeed> rooms) {
        List<String> ids = new ArrayList<>();
        for (LiveFeed feed : rooms) {
            ids.add(feed.relateid);
        }
        return ids;
    }
}
