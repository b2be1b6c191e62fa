package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.focuslottery.WinnersListDialog;
import com.bralefen.lite.R;
import com.bralefen.live.LiveFragment;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.live.LiveMoreMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The anchor's More menu from the live page's bottom bar. Signed in as 10001. */

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LiveMoreMenuTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = HardLiveActivityTest.hostEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMoreMenuOffersTheLivesEntries() throws Exception {
        HardLiveActivity host = HardLiveActivityTest.goLive();
        LiveFragment page = host.liveFragment;
        // opened by a finger, the menu closes at a finger's tap beside its entries (on the bar's 消息, below them)
        FeedsTestEnv.tap(page.getView().findViewById(R.id.blz));
        LiveMoreMenu menu = FeedsTestEnv.field(page, "moreMenu");
        assertTrue(menu.isShowing());
        beside(menu, ((ViewGroup) host.findViewById(R.id.bly)).getChildAt(0));
        assertFalse(menu.isShowing());

        // the menu lists the room's web plug-ins the page has loaded by then
        FeedsTestEnv.await(() -> {
            H5PluginManager loaded = FeedsTestEnv.field(page, "h5PluginManager");
            return loaded != null && loaded.getPluginList() != null && !loaded.getPluginList().isEmpty();
        });
        FeedsTestEnv.tap(page.getView().findViewById(R.id.blz));
        LiveMoreMenu more = FeedsTestEnv.field(page, "moreMenu");
        assertTrue(more.isShowing());
        // the live's web plug-ins (the server's) are entries by their names; the default one opened with the live.
        // Another one tapped (the last entry, by finger) opens over the live; one tapped while a page loads waits
        ViewGroup list = FeedsTestEnv.field(more, "list");
        String guess = "http://passport.streamapp.example/plugin/guess.html";
        String vote = "http://passport.streamapp.example/plugin/vote.html";
        assertEquals("竞猜", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
        H5PluginManager plugins = FeedsTestEnv.field(page, "h5PluginManager");
        assertTrue(plugins.isPluginOpened(vote, false));
        FeedsTestEnv.tap(list.getChildAt(list.getChildCount() - 1));
        assertFalse(more.isShowing());
        assertTrue(plugins.isPluginOpened(guess, false));
        entry(page, "投票").performClick();
        entry(page, "竞猜").performClick();
        assertEquals(host.getString(R.string.bn5), ShadowToast.getTextOfLatestToast());
        assertTrue(plugins.isPluginOpened(vote, false));

        // the anchor's shop (the server's), the screenshot switch, comment and lottery settings
        FeedsTestEnv.await(() -> FeedsTestEnv.<Boolean>field(page, "hasShelfButton"));
        entry(page, "小店").performClick();
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://activity.streamapp.example/shop/10001", shop.getStringExtra("url"));
        entry(page, "截图：关").performClick();
        FeedsTestEnv.await(() -> FeedsTestEnv.<Boolean>field(page, "isScreenshotSwitchOn"));
        assertTrue(entry(page, "截图：开").isEnabled());
        entry(page, "评论设置").performClick();
        assertTrue(FeedsTestEnv.<Dialog>field(page, "commentAreaBlockDialog").isShowing());
        entry(page, "抽奖设置").performClick();
        assertEquals(FeedsTestEnv.<String>field(page, "roomId"), FeedsTestEnv.field(FeedsTestEnv.field(page, "lotterySettingManager"), "roomId"));
    }

    @Test
    public void aLotterySetInItsSettingsRunsAndEndsWithItsWinners() throws Exception {
        LiveFragment page = HardLiveActivityTest.goLive().liveFragment;
        // 阿杰 (10002) watches the live (70005, which the prepare page took over)
        env.post("10002", "/room/join", "roomid=70005");

        // the settings open once the server allows a lottery; one with a field left empty is refused
        entry(page, "抽奖设置").performClick();
        AlertDialog settings = FeedsTestEnv.awaitValue(() -> FeedsTestEnv.field(FeedsTestEnv.field(page, "lotterySettingManager"), "dialog"));
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请填写抽奖设置", ShadowToast.getTextOfLatestToast());
        ViewGroup fields = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.custom)).getChildAt(0);
        ((TextView) fields.getChildAt(0)).setText("口红");
        ((TextView) fields.getChildAt(1)).setText("1");
        ((TextView) fields.getChildAt(2)).setText("1");
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // set, it runs: the header counts down, and the server allows no other meanwhile
        TextView countdown = FeedsTestEnv.field(FeedsTestEnv.field(page, "hostFocusView"), "lotteryView");
        FeedsTestEnv.await(() -> !settings.isShowing() && countdown.getVisibility() == View.VISIBLE);
        assertTrue(page.isLotteryStarted());
        entry(page, "抽奖设置").performClick();
        FeedsTestEnv.await(() -> "上一轮抽奖还未开奖".equals(ShadowToast.getTextOfLatestToast()));
        // 关闭 meanwhile warns that ending the live cancels the lottery
        FeedsTestEnv.tap(page.getView().findViewById(R.id.ml));
        CustomDialogNew ask = (CustomDialogNew) ShadowDialog.getLatestDialog();
        assertEquals("确定要结束直播吗？", ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals(page.getString(R.string.auv), ((TextView) ask.findViewById(R.id.dialog_sub_content)).getText().toString());
        FeedsTestEnv.tap(ask.cancelButton);

        // a minute on (the server's too), it is drawn: its winner is 阿杰
        Map<String, Object> lottery = FeedsTestEnv.<Map<String, Map<String, Map<String, Object>>>>field(env.server, "data").get("lotteries").get("10001");
        lottery.put("lottery_time", (Long) lottery.get("lottery_time") - 60);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        WinnersListDialog winners = FeedsTestEnv.awaitValue(() -> ShadowDialog.getLatestDialog() instanceof WinnersListDialog ? (WinnersListDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("阿杰\n", ((TextView) ((ViewGroup) winners.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        assertFalse(page.isLotteryStarted());
        // drawn, 关闭 no longer warns of it
        FeedsTestEnv.tap(page.getView().findViewById(R.id.ml));
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sub_content).isShown());
    }

    /** A finger's tap at the middle of the page's view, which the open menu's window takes (a focused popup takes the
     * screen's touches), in that window's own coordinates: the window lies where its gravity puts it on the screen
     * (Robolectric reports every window at 0, 0). */
    private static void beside(LiveMoreMenu menu, View view) {
        View window = menu.getContentView().getRootView();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        Rect screen = new Rect(0, 0, view.getRootView().getWidth(), view.getRootView().getHeight()), origin = new Rect();
        Gravity.apply(((WindowManager.LayoutParams) window.getLayoutParams()).gravity, window.getWidth(), window.getHeight(), screen, origin, View.LAYOUT_DIRECTION_LTR);
        FeedsTestEnv.tap(window, at[0] - origin.left + view.getWidth() / 2f, at[1] - origin.top + view.getHeight() / 2f);
    }

    /** The More menu's entry of that text, the menu opened from the bottom bar. */
    private static View entry(LiveFragment page, String text) {
        page.getView().findViewById(R.id.blz).performClick();
        ViewGroup list = FeedsTestEnv.field(FeedsTestEnv.field(page, "moreMenu"), "list");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + text);
    }
}
