package com.bralefen.proom.link;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A party room opened from a feed: the room invites the viewer to a seat over the long connection, the viewer picks
 * the link's mode in the preview and applies, the accept publishes the viewer's stream on the seat, the end stops it;
 * the room's owner opens it and sees its seats; all at a phone's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProomRoomLinkTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        // as leaving the party room does (its party-room state and sync keys go)
        com.bralefen.proom.ProomStateGetter.getInstance().setInProom(false);
        com.prinono.zego.MultiSyncPull.Companion.get().clearData();
        env.close();
    }

    @Test
    public void anInvitedViewerAppliesInTheModePickedAndPublishesOnTheSeatGiven() throws Exception {
        env.signIn("13800000002", "lite123");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveFeed feed = FeedsTestEnv.feed("70005", "10001");
        feed.isPRoom = true;
        feed.publicroom = "90001";
        WatchesListActivity room = FeedsTestEnv.openRoom(feed);
        ProomLinkGroup group = ((PlayView) FeedsTestEnv.field(room, "playView")).proomLinkGroup;
        // the room's mics come with its sync: the anchor is on one
        FeedsTestEnv.await(() -> group.dataCenter() != null && group.dataCenter().getUser("10001") != null);

        FeedsTestEnv.push("{\"type\":237,\"live_id\":\"70005\",\"uid\":\"10002\"}");
        FeedsTestEnv.await(() -> group.prepareDialog() != null && group.prepareDialog().isShowing());
        FeedsTestEnv.tap(group.prepareDialog().findViewById(R.id.preview_mode_audio));
        FeedsTestEnv.await(() -> applies().contains("10002"));
        assertTrue(group.isApplying());

        FeedsTestEnv.push("{\"type\":239,\"live_id\":\"70005\",\"uid\":\"10002\",\"position\":1,\"link_id\":\"l1\"}");
        FeedsTestEnv.await(group::isLinked);
        assertTrue(group.isLinkActive());

        FeedsTestEnv.push("{\"type\":243,\"live_id\":\"70005\",\"uid\":\"10002\",\"reason\":\"\"}");
        FeedsTestEnv.await(() -> !group.isLinked());
        assertFalse(group.isLinkActive());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theOwnerOpensTheRoomAndSeesItsSeats() throws Exception {
        // the room's layout has two seats: the owner on the first, 10002 (whose stream is not known yet) on the second
        room().put("mics", new ArrayList<>(List.of("10001", "10002")));
        Map<String, Object> seat = Map.of("type", "mic", "prop", Map.of("index", 0, "layout", Map.of("x", 10, "y", 10, "w", 100, "h", 100)));
        Map<String, Object> seat2 = Map.of("type", "mic", "prop", Map.of("index", 1, "layout", Map.of("x", 120, "y", 10, "w", 100, "h", 100)));
        ((Map<String, Object>) ((Map<String, Object>) FeedsTestEnv.field(env.server, "data")).get("sync")).put("p_layout",
                Map.of("90001", Map.of("name", "root", "prop", Map.of("layout", Map.of("w", 375, "h", 300)), "children", List.of(seat, seat2))));
        env.signIn("13800000001", "lite123");
        LiveFeed feed = FeedsTestEnv.feed("70005", "10001");
        feed.isPRoom = true;
        feed.publicroom = "90001";
        WatchesListActivity room = FeedsTestEnv.openRoom(feed);
        PlayView playView = FeedsTestEnv.field(room, "playView");
        // the owner takes its seat, and both seats show their users
        FeedsTestEnv.await(() -> playView.proomLinkGroup.isLinked() && seatShown(playView, "小鹿") && seatShown(playView, "阿杰"));
    }

    private static boolean seatShown(PlayView playView, String name) {
        ArrayList<View> seen = new ArrayList<>();
        playView.overlayLayout.findViewsWithText(seen, name, View.FIND_VIEWS_WITH_TEXT);
        return !seen.isEmpty() && seen.get(0).isShown();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> room() {
        for (Map<String, Object> r : (List<Map<String, Object>>) ((Map<String, Object>) FeedsTestEnv.field(env.server, "data")).get("partyRooms")) {
            if ("90001".equals(r.get("roomId"))) {
                return r;
            }
        }
        return Map.of();
    }

    @SuppressWarnings("unchecked")
    private List<Object> applies() {
        return (List<Object>) room().get("applies");
    }
}
