package com.bralefen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveNormal;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.giftnew.room.RoomGiftPanelTest;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.exploretag.hot.ExploreHotFragment;
import com.bralefen.share.ShareInfo;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Sharing from the room: the share button's panel shares the room's link to a channel (the share stand-in shares
 * nothing), and a screenshot taken in the room offers the panel again; a game room opened from the list shares so too, and
 * its 游戏 turns it into the live's plain room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomShareTest {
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
    @Config(qualifiers = "w360dp-h640dp")
    public void theRoomIsSharedAndAScreenshotOffersIt() throws Exception {
        env.signIn("13800000003", "lite123");
        // a room an earlier test left open still listens to its own application's media store
        ScreenShotListenManager.getInstance().stopListen();
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        View bar = FeedsTestEnv.bottomBar(room);
        bar.findViewById(R.id.bcs).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // the portrait room's panel lays its targets in rows (微信 beside 朋友圈), not the landscape list's one a row
        int[] moments = new int[2], wechat = new int[2];
        find(panel.getWindow().getDecorView(), "朋友圈").getLocationInWindow(moments);
        find(panel.getWindow().getDecorView(), "微信").getLocationInWindow(wechat);
        assertTrue(moments[1] == wechat[1] && moments[0] != wechat[0]);
        // at a phone's width a finger reaches each of the panel's targets, the last (截屏分享) too
        FeedsTestEnv.tap(find(panel.getWindow().getDecorView(), "截屏分享"));
        FeedsTestEnv.tap(find(panel.getWindow().getDecorView(), "微信"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ShareInfo shared = FeedsTestEnv.field(FeedsTestEnv.field(playView.shareGroup, "menu"), "shareInfo");
        assertTrue(shared.url, shared.url.contains("relateid=70001") && shared.url.contains("author=10001") && shared.url.endsWith("towhere=weixin"));
        assertFalse(panel.isShowing());

        // a screenshot lands in the media store while the room is on
        long now = System.currentTimeMillis() / 1000;
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{"/sdcard/Pictures/Screenshots/Screenshot_room.png", now});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        room.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aGameRoomOpenedFromTheListIsSharedAndLeavesItsGameMode() throws Exception {
        // a game live on, first of the home list
        FeedsTestEnv.<Map<String, List<Map<String, Object>>>>field(env.server, "data").get("feeds").add(new HashMap<>(Map.of("relateid",
                "70017", "type", 1L, "uid", "10002", "title", "游戏直播", "tags", List.of(), "living", true, "watches", 9000L, "game", true)));
        env.signIn("13800000003", "lite123");
        FeedsTestEnv.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreHotFragment hot = (ExploreHotFragment) ((ExploreTagContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab0"))
                .getCurrentTabListener();
        FeedsTestEnv.await(() -> hot.getCount() > 0);
        FeedsTestEnv.layoutList(hot.getBottomView()).findViewHolderForAdapterPosition(1).itemView.performClick();
        WatchesListActivity room = FeedsTestEnv.openRoom((LiveFeed) shadowOf(main).getNextStartedActivity().getSerializableExtra("focusinfo"));
        ModeDispatch modes = FeedsTestEnv.field(room, "modeDispatch");
        PlayView playView = FeedsTestEnv.field(room, "playView");
        View bar = playView.bottomView;
        // (its swipe guide goes with a finger's tap)
        FeedsTestEnv.tap(playView.guideView);
        // its 分享 opens the share panel
        FeedsTestEnv.tap(bar.findViewById(R.id.bcs));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel != null && panel.isShowing() && find(panel.getWindow().getDecorView(), "微信") != null);
        panel.dismiss();
        // its 游戏 turns its game mode off: the live is watched in a live room, which holds past the sync pulls (every 3 s)
        FeedsTestEnv.tap(bar.findViewById(R.id.n4));
        long pulled = System.currentTimeMillis() + 4000;
        FeedsTestEnv.await(() -> System.currentTimeMillis() > pulled);
        assertTrue(modes.getCurrentLiveMode() instanceof LiveNormal);
        assertEquals("70017", FeedsTestEnv.field(modes.getCurrentLiveMode(), "roomId"));
        assertTrue(FeedsTestEnv.bottomBar(room).isShown());
        // and it is the live's plain room whole: its heat reads the room's viewers and opens the audience list, the live's
        // title line shows once, 游戏 (no game to turn off) is gone from the bar, and a gift sent shows its banner
        assertEquals(FeedsTestEnv.<Map<String, List<String>>>field(env.server, "members").get("70017").size(), playView.popularityView.getCurrentHeat());
        RoomSwipeTest.assertHeatOpensItsList(playView.popularityView);
        List<BaseChatText> lines = FeedsTestEnv.field(playView.chatManager, "lines");
        assertEquals(1, lines.stream().filter(line -> "直播主题：游戏直播".equals(line.text)).count());
        assertFalse(bar.findViewById(R.id.n4).isShown());
        FeedsTestEnv.await(() -> {
            if (!playView.giftView.isShown()) {
                FeedsTestEnv.tap(RoomGiftPanelTest.findText(bar, "礼物"));
            }
            return playView.giftView.isShown() && RoomGiftPanelTest.findText(playView.giftView, "玫瑰") != null;
        });
        FeedsTestEnv.tap((View) RoomGiftPanelTest.findText(playView.giftView, "玫瑰").getParent());
        FeedsTestEnv.tap(playView.giftView.findViewById(R.id.dv2));
        FeedsTestEnv.await(() -> !((LeftGiftAnimView) playView.findViewById(R.id.bhn)).isIdle());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
