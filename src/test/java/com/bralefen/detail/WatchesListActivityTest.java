/*
 * Opens WatchesListActivity either from a tap in the home square's hot list or from an intent
 * built with WatchIntent, then checks the mode chosen, the stream rendered, the close button,
 * finish events and mute handling. Every room goes through open(), which records its controller in
 * the static rooms list and advances the main looper until ModeDispatch has a current mode;
 * playing() then pumps the renderer until the render view has a surface in slot 0. Private fields
 * are read by name through FeedsTestEnv.field, and teardown destroys every recorded room before
 * closing the environment.
 */
package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.gamefeature.GameBase;
import com.bralefen.detail.refactor.livefeature.LiveNormal;
import com.bralefen.detail.refactor.livefeature.LivePRoomNew;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.staggeredfeed.StaggeredFeedViewHolder;
import com.bralefen.video_render.RenderItemBaseSurface;
import com.bralefen.video_render.SingleBaseGlRenderer;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Watching a live room: a feed tap on the home square opens the room, ModeDispatch picks the room for the feed's
 * mode, the stream plays through the player stand-in (its first frame, info 2001, reaches the room) and the overlay
 * binds the anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListActivityTest {
    private FeedsTestEnv env;
    /** The rooms a test opened: each is destroyed after it, so the process-wide managers it bound let go. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<WatchesListActivity>> rooms = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        // The finally block clears the static list and closes the environment even if a room's
        // lifecycle calls throw; a left-over controller would otherwise be destroyed again after
        // the next test.
        try {
            for (org.robolectric.android.controller.ActivityController<WatchesListActivity> room : rooms) {
                // The calls follow the activity lifecycle order, so each room is paused and
                // stopped before it is destroyed.
                room.pause().stop().destroy();
            }
        } finally {
            rooms.clear();
            env.close();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFeedTapOpensTheRoomAndItsStreamPlays() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        ExploreHotFragment hot = (ExploreHotFragment) square.getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        RecyclerView list = FeedsTestEnv.layoutList(hot.getBottomView());
        ((StaggeredFeedViewHolder) list.findViewHolderForAdapterPosition(1)).itemView.performClick();
        // Robolectric records the intent rather than starting the activity, so the test checks its
        // target and opens the room itself with open().
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchesListActivity.class.getName(), intent.getComponent().getClassName());

        WatchesListActivity room = open(intent);
        // This feed sets neither isPRoom nor game, the flags the next test uses to get other
        // modes, so the plain live mode is expected.
        assertTrue(modes(room).getCurrentLiveMode() instanceof LiveNormal);
        // the feed info brings the stream's relay: the anchor's stream plays in the render view's first place
        RenderItemBaseSurface surface = playing(room);
        assertEquals("sn_70001", surface.getRenderItemInfo().sn);
        assertEquals("live", surface.getRenderItemInfo().channel);
        // and the player's first frame (info 2001) reached the room
        FeedsTestEnv.await(() -> (int) FeedsTestEnv.field(room, "listMode") == 2);
        // the overlay shows the room's anchor
        PlayView playView = FeedsTestEnv.field(room, "playView");
        // shows() walks the whole overlay tree, so the anchor's name may sit in any nested
        // TextView.
        assertTrue(shows(playView.hostFocusView, "小鹿"));
    }

    @Test
    public void aPartyRoomAndAGameRoomGetTheirRooms() throws Exception {
        // Both feeds come from the same helper call shape; only the isPRoom and game flags differ,
        // and those are what steer ModeDispatch to LivePRoomNew or to a mode holding a GameBase.
        LiveFeed party = FeedsTestEnv.feed("70001", "10001");
        party.isPRoom = true;
        WatchesListActivity room = open(new WatchesListActivity.WatchIntent().setFeed(party).buildIntent(org.robolectric.RuntimeEnvironment.getApplication()));
        assertTrue(modes(room).getCurrentLiveMode() instanceof LivePRoomNew);
        assertEquals("sn_70001", playing(room).getRenderItemInfo().sn);
        // the party room's layout (LiveLayoutManager's) orders the picture's seats by hand
        assertTrue(FeedsTestEnv.<Boolean>field(room.findViewById(R.id.as7), "isPause"));

        LiveFeed game = FeedsTestEnv.feed("70002", "10001");
        game.game = true;
        // The party room is still open here; both controllers stay in rooms and teardown destroys
        // both.
        room = open(new WatchesListActivity.WatchIntent().setFeed(game).buildIntent(org.robolectric.RuntimeEnvironment.getApplication()));
        // The game room is reached through getCurrentMode's private game field, not through
        // getCurrentLiveMode as the live rooms are.
        assertTrue(FeedsTestEnv.field(modes(room).getCurrentMode(), "game") instanceof GameBase);
        assertEquals("sn_70002", playing(room).getRenderItemInfo().sn);
    }

    @Test
    public void theCloseButtonFirstRecommendsARoomThenLeaves() throws Exception {
        WatchesListActivity room = open(new WatchesListActivity.WatchIntent().setFeed(FeedsTestEnv.feed("70001", "10001")).buildIntent(org.robolectric.RuntimeEnvironment.getApplication()));
        playing(room);
        // The first press shows ExitRecommendFragment instead of leaving; idling 1000 ms lets the
        // fragment transaction and any delayed step run before the lookup.
        room.findViewById(R.id.bmb).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(room.getSupportFragmentManager().findFragmentByTag("ExitRecommendFragment") != null);
        assertTrue(!room.isFinishing());
        // With the recommendation already shown, the same button now finishes the room.
        room.findViewById(R.id.bmb).performClick();
        assertTrue(room.isFinishing());
    }


    @Test
    public void aFinishEventNamingTheRoomClosesIt() throws Exception {
        WatchesListActivity room = open(new WatchesListActivity.WatchIntent().setFeed(FeedsTestEnv.feed("70001", "10001")).buildIntent(org.robolectric.RuntimeEnvironment.getApplication()));
        playing(room);
        // The event names an activity class; one naming MainActivity must leave the room open, and
        // only its own class name closes it. Each assertion follows its post directly, so the test
        // relies on delivery on the posting thread.
        com.bralefen.manager.EventBusManager.getInstance().getEventBus().post(new com.bralefen.dispatch.FinishActivityEvent(MainActivity.class.getName()));
        assertTrue(!room.isFinishing());
        com.bralefen.manager.EventBusManager.getInstance().getEventBus().post(new com.bralefen.dispatch.FinishActivityEvent(WatchesListActivity.class.getName()));
        assertTrue(room.isFinishing());
    }

    @Test
    public void theCoverHiddenKeepsTheSoundMuted() throws Exception {
        WatchesListActivity room = open(new WatchesListActivity.WatchIntent().setFeed(FeedsTestEnv.feed("70001", "10001")).buildIntent(org.robolectric.RuntimeEnvironment.getApplication()));
        playing(room);
        PlayView playView = FeedsTestEnv.field(room, "playView");
        // Mute is set before the cover is hidden; the check is that hiding the cover leaves the
        // render view's initFlag true.
        playView.liveStateListener.onMuteChanged(true);
        playView.liveStateListener.onCoverVisibilityChanged(false);
        assertTrue(FeedsTestEnv.<Boolean>field(room.findViewById(R.id.as7), "initFlag"));
    }

    /**
     * Registers the controller before any waiting so teardown destroys the room even if the wait
     * below gives up.
     */
    private static WatchesListActivity open(Intent intent) throws Exception {
        org.robolectric.android.controller.ActivityController<WatchesListActivity> controller = Robolectric.buildActivity(WatchesListActivity.class, intent).setup();
        rooms.add(controller);
        WatchesListActivity room = controller.get();
        ModeDispatch modes = modes(room);
        // the room is set up once its delayed start (500 ms) has run
        for (int round = 0; round < 300 && modes.getCurrentMode() == null; round++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return room;
    }

    /**
     * Returns the surface in slot 0 of the render view, or null if none appears within 300 rounds.
     */
    private static RenderItemBaseSurface playing(WatchesListActivity room) throws Exception {
        VideoRenderSurfaceViewPlugin view = room.findViewById(R.id.as7);
        SingleBaseGlRenderer renderer = SingleBaseGlRenderer.getInstance(view.hashCode());
        android.util.SparseArray<RenderItemBaseSurface> surfaces = FeedsTestEnv.field(view, "renderItemSurfaces");
        for (int round = 0; round < 300 && surfaces.get(0) == null; round++) {
            // Each round queues an empty event on the renderer and advances the main looper 100
            // ms, so work on both the render side and the main thread can proceed.
            renderer.SyncQueueEvent(0, () -> { });
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return surfaces.get(0);
    }

    private static ModeDispatch modes(WatchesListActivity room) {
        return FeedsTestEnv.field(room, "modeDispatch");
    }

    /**
     * Depth-first search returning true at the first TextView whose text equals the given string;
     * contentEquals compares characters, so styled CharSequence text still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
