package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.room.RoomGiftPanelTest;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.video_render.RenderItemBaseSurface;
import com.bralefen.video_render.SingleBaseGlRenderer;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.views.VerticalViewPager;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Swiping in a room opened from the home square's hot list: the next room of the list plays, set up as the first (its
 * bar, heat and gift banners; the room before left), a private live without its ticket lies under its wall till the
 * next room, and near the list's end the room pages in the list's next page, the lives that have ended left out.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSwipeTest {
    private FeedsTestEnv env;
    private Map<String, Object> wallet;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // the server's data with 17 more lives on: the hot list takes two pages (20 a page), the ended lives at its end;
        // the one after 70002 (71017) a game live
        List<Map<String, Object>> feeds = FeedsTestEnv.<Map<String, List<Map<String, Object>>>>field(env.server, "data").get("feeds");
        for (int i = 1; i <= 17; i++) {
            feeds.add(new HashMap<>(Map.of("relateid", String.valueOf(71000 + i), "type", 1L, "uid", "10002",
                    "title", "live " + i, "tags", List.of(), "living", true, "watches", (long) i, "game", i == 17)));
        }
        // (and the user has beans for a few gifts)
        wallet = FeedsTestEnv.<Map<String, Map<String, Map<String, Object>>>>field(env.server, "data").get("wallets").get("10003");
        wallet.put("balance", 300L);
        env.signIn("13800000003", "lite123");
    }

    @After
    public void tearDown() {
        // (the buff manager is process-wide)
        BuffGiftManager.getInstance().reset();
        env.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void swipingPlaysTheNextRoomAndPagesInMore() throws Exception {
        WatchesListActivity room = openHotRoom();
        ModeDispatch modes = FeedsTestEnv.field(room, "modeDispatch");
        List<LiveFeed> rooms = FeedsTestEnv.field(room, "feedList");
        assertEquals(20, rooms.size());
        assertEquals("70001", FeedsTestEnv.field(room, "relateId"));
        // the user follows its anchor
        PlayView playView = FeedsTestEnv.field(room, "playView");
        assertTrue(playView.hostFocusView.isFollowed());
        // (its swipe guide goes with a finger's tap)
        FeedsTestEnv.tap(playView.guideView);
        // a repeat gift picked in the panel and sent, and the user's next tap where 赠送 was sends it again (the repeat
        // ring shows in its place); a tap beside the panel (over the room's header) closes it
        FeedsTestEnv.await(() -> {
            if (!playView.giftView.isShown()) {
                FeedsTestEnv.tap(RoomGiftPanelTest.findText(FeedsTestEnv.bottomBar(room), "礼物"));
            }
            return playView.giftView.isShown() && RoomGiftPanelTest.findText(playView.giftView, "棒棒糖") != null;
        });
        FeedsTestEnv.tap((View) RoomGiftPanelTest.findText(playView.giftView, "棒棒糖").getParent());
        View send = playView.giftView.findViewById(R.id.dv2);
        android.graphics.Rect place = new android.graphics.Rect();
        send.getGlobalVisibleRect(place);
        FeedsTestEnv.tap(send);
        FeedsTestEnv.await(() -> env.serverList("giftRecords").size() == 1);
        View ring = playView.giftView.findViewById(R.id.a1g);
        FeedsTestEnv.await(ring::isShown);
        android.graphics.Rect ringPlace = new android.graphics.Rect();
        assertTrue(ring.getGlobalVisibleRect(ringPlace) && ringPlace.contains(place.centerX(), place.centerY()));
        FeedsTestEnv.tap(ring);
        FeedsTestEnv.await(() -> env.serverList("giftRecords").size() == 2);
        assertTrue(playView.giftView.isShown());
        FeedsTestEnv.tap(room.findViewById(R.id.ea_));
        FeedsTestEnv.await(() -> !playView.giftView.isShown());

        // a finger's swipe up after the sends, once the room's stream has come in, plays the next room of the list
        VerticalViewPager pager = FeedsTestEnv.field(room, "viewPager");
        int page = pager.getCurrentItem();
        // (the dialogs shown so far: a change of room opens no audience list)
        int lists = ShadowDialog.getShownDialogs().size();
        FeedsTestEnv.await(() -> FeedsTestEnv.field(room, "relayChannel") != null);
        swipeUp(room);
        FeedsTestEnv.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "70005".equals(FeedsTestEnv.field(room, "relateId")) && joined(modes, "70005");
        });

        // the party room reached by the swipe shows its heat
        assertTrue(FeedsTestEnv.<View>field(modes.getCurrentLiveMode(), "popularityAnimView").isShown());
        // and its seat views (the link windows) at the sizes one opened from the square has, not the room before's
        for (int seat : new int[] {R.id.d56, R.id.d57, R.id.d58}) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playView.findViewById(seat).getLayoutParams();
            assertEquals("100x130, 0", params.width + "x" + params.height + ", " + params.bottomMargin);
        }
        // and, once its sync is pulled (every 3 s), not the multi-link layout of the room before (三人连麦)
        long pulled = System.currentTimeMillis() + 4000;
        FeedsTestEnv.await(() -> System.currentTimeMillis() > pulled);
        assertFalse(playView.findViewById(R.id.bmf).isShown());

        // the private live after it, whose ticket the user does not hold, lies under its wall: the wall covers the room (a
        // finger on 礼物 opens no panel) and its stream is not handed to the player (a jump: a slide left settling would
        // take the next swipe)
        pager.setCurrentItem(page + 2, false);
        FeedsTestEnv.awaitQuiet(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "70004".equals(FeedsTestEnv.field(room, "relateId")) && joined(modes, "70004")
                    && room.secretLiveView != null && room.secretLiveView.isLocked() && room.secretLiveView.isShown()
                    && !room.secretLiveView.isLayoutRequested();
        });
        View root = room.findViewById(R.id.bfs);
        assertEquals(root.getWidth() + "x" + root.getHeight(), room.secretLiveView.getWidth() + "x" + room.secretLiveView.getHeight());
        View bar = FeedsTestEnv.bottomBar(room);
        GiftView giftView = playView.giftView;
        FeedsTestEnv.tap(RoomGiftPanelTest.findText(bar, "礼物"));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(giftView.isShown());
        assertFalse("sn_70004".equals(playing(room)));

        // the room after it, reached by a finger's swipe, is set up as the first: the wall went with its room, its header
        // shows the follow the server knows (of an anchor the user follows since the list was loaded), its bar shows and
        // acts to a finger (its one-tap gift sequence with 赠送, which sends it, charged), its heat opens one audience list,
        // another viewer's gift plays its banner, and the rooms before are left
        synchronized (env.server) {
            FeedsTestEnv.<Map<String, List<Map<String, Object>>>>field(env.server, "data").get("follows")
                    .add(Map.of("from", "10003", "to", "10002"));
        }
        swipeUp(room);
        FeedsTestEnv.awaitQuiet(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "70002".equals(FeedsTestEnv.field(room, "relateId")) && joined(modes, "70002");
        });
        assertFalse(room.secretLiveView != null && room.secretLiveView.isShown());
        assertTrue(playView.hostFocusView.isFollowed());
        assertTrue(bar.isShown());
        FeedsTestEnv.await(() -> bar.findViewById(R.id.agd).isShown());
        FeedsTestEnv.tap(bar.findViewById(R.id.ql));
        FeedsTestEnv.tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL));
        Map<String, Object> third = FeedsTestEnv.awaitValue(() -> env.serverList("giftRecords").stream().skip(2).findFirst().orElse(null));
        assertEquals("10002 1 70002 " + (300 - 100 - 1), third.get("receiver") + " " + third.get("giftid") + " "
                + third.get("feedid") + " " + wallet.get("balance"));
        FeedsTestEnv.tap(FeedsTestEnv.field(modes.getCurrentLiveMode(), "popularityAnimView"));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(lists + 2, ShadowDialog.getShownDialogs().size()); // (the sequence's confirm the one before)
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof RecyclerView);
        ShadowDialog.getLatestDialog().dismiss();
        // its 更多 opens its grid, whose window holds the grid whole (the last entry's name too)
        FeedsTestEnv.tap(bar.findViewById(R.id.oq));
        RecyclerView grid = FeedsTestEnv.awaitValue(() -> ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog().findViewById(R.id.ea5) : null);
        FeedsTestEnv.await(() -> grid.getChildCount() == grid.getAdapter().getItemCount() && !grid.isLayoutRequested());
        View name = ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).getChildAt(1);
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(name.getGlobalVisibleRect(seen) && seen.height() == name.getHeight());
        ShadowDialog.getLatestDialog().dismiss();
        // (a tap the room is not ready for opens nothing)
        FeedsTestEnv.awaitQuiet(() -> {
            if (!giftView.isShown()) {
                FeedsTestEnv.tap(RoomGiftPanelTest.findText(bar, "礼物"));
            }
            return giftView.isShown() && RoomGiftPanelTest.findText(giftView, "玫瑰") != null;
        });
        // (the room hears its panel show: pop-ups are held back)
        assertEquals(Boolean.TRUE, FeedsTestEnv.<Map<Integer, Boolean>>field(DialogDisturbWatcher.getInstance(), "states").get(1));
        // the gift picked here is the one sent, to this room's anchor and live, and the panel's balance falls with it
        FeedsTestEnv.tap((View) RoomGiftPanelTest.findText(giftView, "玫瑰").getParent());
        FeedsTestEnv.tap(giftView.findViewById(R.id.dv2));
        Map<String, Object> sent = FeedsTestEnv.awaitValue(() -> env.serverList("giftRecords").stream().skip(3).findFirst().orElse(null));
        assertEquals("10002 1 70002", sent.get("receiver") + " " + sent.get("giftid") + " " + sent.get("feedid"));
        TextView balance = giftView.findViewById(R.id.pay_balance);
        FeedsTestEnv.await(() -> "198".contentEquals(balance.getText()));
        // the anchor's price buff (another's sports car: 0.8) is taken: the lollipop costs 40
        env.post("10001", "/Reward/sendGift", "giftid=2&receiver=10002&feedid=70002");
        // (once the wallet read the buff starts in the panel has answered: read before the charge and answered after it, it
        // would show the balance before it)
        FeedsTestEnv.awaitQuiet(() -> BuffGiftManager.getInstance().isBuffActive("price"));
        FeedsTestEnv.tap((View) RoomGiftPanelTest.findText(giftView, "棒棒糖").getParent());
        FeedsTestEnv.tap(giftView.findViewById(R.id.dv2));
        FeedsTestEnv.await(() -> "158".contentEquals(balance.getText()));
        assertEquals(158L, wallet.get("balance"));
        Map<String, List<String>> members = FeedsTestEnv.field(env.server, "members");
        FeedsTestEnv.await(() -> members.getOrDefault("70002", List.of()).contains("10003"));
        env.post("10001", "/chat/send", "liveid=70001&content=上一个房间");
        env.post("10001", "/Reward/sendGift", "giftid=1&receiver=10002&feedid=70002");
        env.post("10001", "/chat/send", "liveid=70002&content=这个房间");
        FeedsTestEnv.await(() -> !((LeftGiftAnimView) playView.findViewById(R.id.bhn)).isIdle());
        List<BaseChatText> lines = FeedsTestEnv.field(playView.chatManager, "lines");
        FeedsTestEnv.await(() -> lines.stream().anyMatch(line -> "这个房间".equals(line.text)));
        assertFalse(lines.stream().anyMatch(line -> "上一个房间".equals(line.text)));
        // after the sends, with the panel closed by a tap beside it, the next finger's swipe moves on to the room after it
        FeedsTestEnv.tap(room.findViewById(R.id.ea_));
        FeedsTestEnv.await(() -> !giftView.isShown());
        int at = pager.getCurrentItem();
        swipeUp(room);
        FeedsTestEnv.await(() -> pager.getCurrentItem() == at + 1 && !"70002".equals(FeedsTestEnv.field(room, "relateId")));
        // the game live it is, set up as the others: past its sync pulls (every 3 s) its heat shows and opens the
        // audience list, and its 更多 opens its grid
        awaitGameRoom(modes);
        assertHeatOpensItsList(playView.popularityView);
        FeedsTestEnv.tap(bar.findViewById(R.id.oq));
        FeedsTestEnv.await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.ea5) != null);
        ShadowDialog.getLatestDialog().dismiss();

        // near the list's end the next page comes in: its one live, not the two that have ended
        pager.setCurrentItem(rooms.size() - 1);
        FeedsTestEnv.await(() -> rooms.size() > 20);
        assertEquals("71001", rooms.get(20).relateid);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(21, rooms.size());
        assertFalse(ids(rooms).contains("70003") || ids(rooms).contains("70006"));

        // closing the watch page leaves the room
        room.finish();
        FeedsTestEnv.await(() -> members.values().stream().noneMatch(in -> in.contains("10003")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theRoomAfterAGameRoomIsSetUpAsAnyOther() throws Exception {
        // (the game live 71017 watched more: the hot list's 70001, it and the party room's live 70005 come first)
        FeedsTestEnv.<Map<String, List<Map<String, Object>>>>field(env.server, "data").get("feeds").stream()
                .filter(feed -> "71017".equals(feed.get("relateid"))).findFirst().get().put("watches", 5000L);
        WatchesListActivity room = openHotRoom();
        ModeDispatch modes = FeedsTestEnv.field(room, "modeDispatch");
        assertEquals("70001", FeedsTestEnv.field(room, "relateId"));
        // (its swipe guide goes with a finger's tap)
        PlayView playView = FeedsTestEnv.field(room, "playView");
        FeedsTestEnv.tap(playView.guideView);
        // swiped on to the game live, and past its sync pulls (every 3 s) on to the party room after it
        FeedsTestEnv.await(() -> FeedsTestEnv.field(room, "relayChannel") != null);
        swipeUp(room);
        awaitGameRoom(modes);
        swipeUp(room);
        FeedsTestEnv.awaitQuiet(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "70005".equals(FeedsTestEnv.field(room, "relateId")) && joined(modes, "70005");
        });
        // (each room swiped away from has its watch time recorded, the game live as the first)
        assertTrue(ShadowLog.getLogsForTag("Statistics").stream().anyMatch(log -> log.msg.startsWith("living_watch_time") && log.msg.contains("relateid=71017")));
        long pulled = System.currentTimeMillis() + 4000;
        FeedsTestEnv.await(() -> System.currentTimeMillis() > pulled);
        // past its pulls, its heat opens its audience list
        assertHeatOpensItsList(FeedsTestEnv.field(modes.getCurrentLiveMode(), "popularityAnimView"));
        // and a rose sent from the bar's panel to the owner (picked in its receiver row) is charged
        FeedsTestEnv.awaitQuiet(() -> {
            if (!playView.giftView.isShown()) {
                FeedsTestEnv.tap(RoomGiftPanelTest.findText(FeedsTestEnv.bottomBar(room), "礼物"));
            }
            return playView.giftView.isShown() && RoomGiftPanelTest.findText(playView.giftView, "玫瑰") != null
                    && RoomGiftPanelTest.findText(playView.giftView.findViewById(R.id.ap2), "小鹿") != null;
        });
        FeedsTestEnv.tap(RoomGiftPanelTest.findText(playView.giftView.findViewById(R.id.ap2), "小鹿"));
        FeedsTestEnv.tap((View) RoomGiftPanelTest.findText(playView.giftView, "玫瑰").getParent());
        FeedsTestEnv.tap(playView.giftView.findViewById(R.id.dv2));
        Map<String, Object> sent = FeedsTestEnv.awaitValue(() -> env.serverList("giftRecords").stream().findFirst().orElse(null));
        assertEquals("10001 1 70005 299", sent.get("receiver") + " " + sent.get("giftid") + " " + sent.get("feedid") + " " + wallet.get("balance"));
    }

    /** The home list's second room, opened from the main window by a click on its item. */
    private static WatchesListActivity openHotRoom() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreTagContainerFragment square = (ExploreTagContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        ExploreHotFragment hot = (ExploreHotFragment) square.getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        FeedsTestEnv.layoutList(hot.getBottomView()).findViewHolderForAdapterPosition(1).itemView.performClick();
        return FeedsTestEnv.openRoom(shadowOf(main).getNextStartedActivity());
    }

    /** Waits for the game live 71017's mode, and past its sync pulls (every 3 s). */
    private static void awaitGameRoom(ModeDispatch modes) throws InterruptedException {
        FeedsTestEnv.await(() -> modes.getCurrentMode() != null && FeedsTestEnv.field(modes.getCurrentMode(), "game") != null
                && "71017".equals(FeedsTestEnv.field(FeedsTestEnv.field(modes.getCurrentMode(), "game"), "roomId")));
        long pulled = System.currentTimeMillis() + 4000;
        FeedsTestEnv.await(() -> System.currentTimeMillis() > pulled);
    }

    /** A finger on the room's heat opens its audience list (closed again). */
    public static void assertHeatOpensItsList(View heat) {
        FeedsTestEnv.tap(heat);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof RecyclerView);
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** A finger's swipe up over the room, sent through its window. */
    public static void swipeUp(WatchesListActivity room) {
        View window = room.getWindow().getDecorView();
        float x = window.getWidth() / 2f;
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, window.getHeight() * 0.7f, 0));
        for (int step = 1; step <= 5; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, window.getHeight() * (0.7f - step * 0.1f), 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, window.getHeight() * 0.2f, 0));
        // (a device draws the window's frames while the page slides, each moving the slide on)
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(frame);
        }
    }

    /** The stream the room's render view plays in its first place once the requests queued have run, "" for none. */
    private static String playing(WatchesListActivity room) {
        VideoRenderSurfaceViewPlugin view = room.findViewById(R.id.as7);
        SingleBaseGlRenderer.getInstance(view.hashCode()).SyncQueueEvent(0, () -> { });
        RenderItemBaseSurface surface = FeedsTestEnv.<SparseArray<RenderItemBaseSurface>>field(view, "renderItemSurfaces").get(0);
        return surface == null ? "" : surface.getRenderItemInfo().sn;
    }

    /** The room's mode has taken the room up. */
    private static boolean joined(ModeDispatch modes, String id) {
        return modes.getCurrentLiveMode() != null && id.equals(FeedsTestEnv.field(modes.getCurrentLiveMode(), "roomId"));
    }

    private static List<String> ids(List<LiveFeed> rooms) {
        List<String> ids = new ArrayList<>();
        for (LiveFeed feed : rooms) {
            ids.add(feed.relateid);
        }
        return ids;
    }
}
