package com.bralefen.proom.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.proom.PartyRoomCallsTest;
import com.bralefen.lite.R;
import com.bralefen.proom.ProomLayoutManager;
import com.bralefen.video_render.RenderItemBaseSurface;
import com.bralefen.video_render.SingleBaseGlRenderer;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A party room opened from a feed: the anchor's invite is not the viewer's; the manager invites the viewer to a seat
 * (the server's push), the viewer picks the link's mode in the preview (the anchor on no seat) and applies (no paused
 * tip shows), the manager's accept publishes the viewer's stream on the seat and plays the other seats', back leaves
 * the seat (the server told) and the room's own picture plays again; the anchor's link end leaves the room's picture.
 * A manager's finger on an empty seat asks for it; the server's refusal shows. The room's owner opens it and sees its
 * seats, the other seat playing the stream its user pushes, and is muted when the room turns its seat's mic off. All at
 * a phone's size.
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
    public void anInvitedViewerAppliesInTheModePickedPublishesOnTheSeatGivenAndPlaysTheOtherSeats() throws Exception {
        // the anchor sits on no seat; 10003 and 10004 sit on the first two
        room().put("mics", new ArrayList<>(List.of("10003", "10004")));
        env.signIn("13800000002", "lite123");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveFeed feed = FeedsTestEnv.feed("70005", "10001");
        feed.isPRoom = true;
        feed.publicroom = "90001";
        WatchesListActivity room = FeedsTestEnv.openRoom(feed);
        PlayView playView = FeedsTestEnv.field(room, "playView");
        ProomLinkGroup group = playView.proomLinkGroup;
        // the room's mics come with its sync
        FeedsTestEnv.await(() -> group.dataCenter() != null && group.dataCenter().getUser("10004") != null && "sn_70005".equals(playing(playView, 0)));

        // the manager's invite of the anchor is not this viewer's, and the anchor's link end (no video of its link plays) leaves the room's picture
        env.post("10003", "/PublicRoomV2/invite", "room_id=90001&liveid=70005&uid=10001");
        FeedsTestEnv.push("{\"type\":243,\"live_id\":\"70005\",\"uid\":\"10001\",\"reason\":\"\"}");
        FeedsTestEnv.awaitQuiet(() -> true);
        assertFalse(group.isLinking());
        assertNull(group.prepareDialog());
        assertEquals("sn_70005", playing(playView, 0));

        // the manager's invite of the viewer opens the preview, the anchor on no seat
        env.post("10003", "/PublicRoomV2/invite", "room_id=90001&liveid=70005&uid=10002");
        FeedsTestEnv.await(() -> group.prepareDialog() != null && group.prepareDialog().isShowing());
        FeedsTestEnv.tap(group.prepareDialog().findViewById(R.id.preview_mode_audio));
        FeedsTestEnv.awaitQuiet(() -> applies().contains("10002"));
        assertTrue(group.isApplying());
        // an answered application pauses no link: no tip 连麦已暂停
        assertFalse(playView.gradualLayout.tipView.isShown());

        // the manager takes the viewer onto the third seat, and the server tells the viewer
        env.post("10003", "/publicRoomV2/linkAccept", "room_id=90001&uid=10002&action=in");
        FeedsTestEnv.await(group::isLinked);
        assertTrue(group.isLinkActive());
        // seated, the viewer plays the other seats' streams where they sit; one who sits down later plays at the pull that
        // brings it, and all hold past the room's pulls
        FeedsTestEnv.await(() -> "sn_70005_10003".equals(playing(playView, 0)) && "sn_70005_10004".equals(playing(playView, 1)));
        env.post("10003", "/publicRoomV2/linkAccept", "room_id=90001&uid=10001&action=in");
        FeedsTestEnv.await(() -> "sn_70005_10001".equals(playing(playView, 3)));
        PartyRoomCallsTest.nextPull();
        assertEquals("sn_70005_10003 sn_70005_10004 sn_70005_10001", playing(playView, 0) + " " + playing(playView, 1) + " " + playing(playView, 3));
        // the anchor's link end takes its seat's video alone
        FeedsTestEnv.push("{\"type\":243,\"live_id\":\"70005\",\"uid\":\"10001\",\"reason\":\"\"}");
        FeedsTestEnv.await(() -> playing(playView, 3).isEmpty());
        assertEquals("sn_70005_10003 sn_70005_10004", playing(playView, 0) + " " + playing(playView, 1));

        // back leaves the seat, the server told: the seats' videos go and the room's own stream plays again, past the pulls
        room.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        FeedsTestEnv.await(() -> !((List<?>) room().get("mics")).contains("10002"));
        FeedsTestEnv.await(() -> "sn_70005".equals(playing(playView, 0)) && playing(playView, 1).isEmpty());
        PartyRoomCallsTest.nextPull();
        PartyRoomCallsTest.nextPull();
        assertEquals("sn_70005", playing(playView, 0));
        assertEquals("", playing(playView, 1));
        assertFalse(group.isLinked() || group.isLinkActive() || room.isFinishing());
    }

    @Test
    public void aManagersFingerOnAnEmptySeatShowsTheServersRefusal() throws Exception {
        // the manager 10003 has applied already (the room's applies)
        env.keepUser("10003");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WatchesListActivity room = PartyRoomCallsTest.openPartyRoom();
        PlayView playView = FeedsTestEnv.field(room, "playView");
        FeedsTestEnv.await(() -> playView.proomLinkGroup.roomInfo() != null);
        assertTrue(FeedsTestEnv.bottomBar(room).findViewById(R.id.pd).isShown());
        ProomLayoutManager layout = FeedsTestEnv.field(((ModeDispatch) FeedsTestEnv.field(room, "modeDispatch")).getCurrentLiveMode(), "layoutManager");
        FeedsTestEnv.await(() -> playView.overlayLayout.getChildCount() > 0 && layout.getRootView().getChildren().get(0).getUser() != null);
        // seat 1 is empty: it shows as a plain shape, and a finger on it asks for a seat
        View seat = layout.getRootView().getChildren().get(1).getView();
        assertNotNull(seat.getBackground());
        FeedsTestEnv.tap(seat);
        FeedsTestEnv.await(() -> "已经申请过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOwnerSeesItsSeatsPlaysTheOtherSeatAndIsMutedByItsMicTurnedOff() throws Exception {
        // the owner on the layout's first seat, 10002 on the second
        room().put("mics", new ArrayList<>(List.of("10001", "10002")));
        env.signIn("13800000001", "lite123");
        LiveFeed feed = FeedsTestEnv.feed("70005", "10001");
        feed.isPRoom = true;
        feed.publicroom = "90001";
        WatchesListActivity room = FeedsTestEnv.openRoom(feed);
        PlayView playView = FeedsTestEnv.field(room, "playView");
        // the owner takes its seat, and both seats show their users
        FeedsTestEnv.await(() -> playView.proomLinkGroup.isLinked() && seatShown(playView, "小鹿") && seatShown(playView, "阿杰"));
        // the second seat plays the stream its user pushes, as the room's sync tells it
        FeedsTestEnv.await(() -> "sn_70005_10002".equals(playing(playView, 1)));
        // the room turns the owner's mic off: the owner sitting there is muted
        room().put("closedMics", List.of(0));
        FeedsTestEnv.await(() -> playView.proomLinkGroup.controller().getLiveCloudEngine() != null
                && FeedsTestEnv.<Boolean>field(playView.proomLinkGroup.controller().getLiveCloudEngine(), "localAudioMuted"));
    }

    @Test
    public void aViewerSeatedAgainWhereTheRoomTurnedItsMicOffPublishesMutedWithItsVideo() throws Exception {
        room().put("mics", new ArrayList<>(List.of("10003")));
        env.keepUser("10002");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WatchesListActivity room = PartyRoomCallsTest.openPartyRoom();
        PlayView playView = FeedsTestEnv.field(room, "playView");
        ProomLinkGroup group = playView.proomLinkGroup;
        FeedsTestEnv.await(() -> group.dataCenter() != null && group.dataCenter().getUser("10003") != null);
        // seated on the second seat, whose mic the room turns off
        env.post("10003", "/publicRoomV2/linkAccept", "room_id=90001&uid=10002&action=in");
        FeedsTestEnv.await(group::isLinked);
        room().put("closedMics", List.of(1));
        FeedsTestEnv.await(() -> group.controller().getLiveCloudEngine() != null
                && FeedsTestEnv.<Boolean>field(group.controller().getLiveCloudEngine(), "localAudioMuted"));
        // back leaves the seat; the manager seats the viewer there again, its mic still off
        room.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        FeedsTestEnv.await(() -> !((List<?>) room().get("mics")).contains("10002") && !group.isLinked());
        Object left = group.controller().getLiveCloudEngine();
        env.post("10003", "/publicRoomV2/linkAccept", "room_id=90001&uid=10002&action=in");
        FeedsTestEnv.await(() -> group.isLinked() && group.controller().getLiveCloudEngine() != null && group.controller().getLiveCloudEngine() != left
                && "sn_70005_10003".equals(playing(playView, 0)));
        PartyRoomCallsTest.nextPull();
        assertTrue(FeedsTestEnv.<Boolean>field(group.controller().getLiveCloudEngine(), "localAudioMuted"));
        // its own seat shows its video
        assertFalse(FeedsTestEnv.<SparseArray<RenderItemBaseSurface>>field(playView.renderView, "renderItemSurfaces").get(1).getRenderItemInfo().disableVideo);
    }

    /** The stream the room's render view plays in a place (a seat's) once the requests queued have run, "" for none. */
    private static String playing(PlayView playView, int place) {
        SingleBaseGlRenderer.getInstance(playView.renderView.hashCode()).SyncQueueEvent(0, () -> { });
        RenderItemBaseSurface surface = FeedsTestEnv.<SparseArray<RenderItemBaseSurface>>field(playView.renderView, "renderItemSurfaces").get(place);
        return surface == null ? "" : surface.getRenderItemInfo().sn;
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
