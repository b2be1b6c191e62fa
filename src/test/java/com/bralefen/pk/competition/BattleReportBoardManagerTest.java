/*
 * Drives the viewer-side and anchor-side board managers against the test server of FeedsTestEnv.
 * watched() builds a fresh viewer manager, waits for its board to turn visible and returns the
 * battle id the board text shows. openList() gives an anchor manager a board view and clicks it to
 * open the battle list dialog, in which row() finds a BattleItemView by title. The first test
 * switches the board from b1 to b2 and checks that a new viewer sees the change; the second taps a
 * row's subscribe control and checks which page is started.
 */
package com.bralefen.pk.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.FeedsTestEnv;
import com.bralefen.battle.BattleItemView;
import com.bralefen.battle.BattleReportBoardView;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.dispatch.ActivityH5Inner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The battle report board of live 70001 (battles b1, shown, and b2 on the server stand-in): watched, switched and subscribed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BattleReportBoardManagerTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.keepUser("10001");
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * One live-info object serves both the viewer and the anchor managers, so both address the
     * same board; the id 70001 comes back as the relateid extra of the subscribe page.
     */
    private static final BattleReportBoardManager.LiveInfoAware LIVE = new BattleReportBoardManager.LiveInfoAware() {
        @Override
        public String getRoomId() {
            return "70001";
        }

        @Override
        public String getLiveId() {
            return "70001";
        }

        @Override
        public String getLiveTitle() {
            return "";
        }
    };

    /**
     * The board's first child is the text view holding the shown battle's id, such as b1.
     */
    private static String shown(BattleReportBoardView view) {
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    /** The board a viewer of the live sees once it has asked for it. */
    private static String watched() throws InterruptedException {
        // A new manager on each call, so the returned text comes from this call's request rather
        // than from an earlier manager's state.
        WatchBattleReportBoardManager manager = new WatchBattleReportBoardManager(() -> false);
        BattleReportBoardView view = new BattleReportBoardView(RuntimeEnvironment.getApplication());
        // The board starts GONE so that the await below can take VISIBLE as the sign that the
        // server's answer has arrived.
        view.setVisibility(View.GONE);
        manager.setContainer(view);
        manager.setLiveInfo(LIVE);
        manager.refresh();
        FeedsTestEnv.await(() -> view.getVisibility() == View.VISIBLE);
        return shown(view);
    }

    /**
     * Depth-first walk that collects every BattleItemView; it does not descend into a
     * BattleItemView's own children.
     */
    private static void collectRows(View view, List<BattleItemView> rows) {
        if (view instanceof BattleItemView) {
            rows.add((BattleItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    private static BattleItemView row(Dialog dialog, String title) throws InterruptedException {
        List<BattleItemView> rows = new ArrayList<>();
        // The rows arrive asynchronously, so the walk is redone from scratch until at least one
        // row exists; clearing first keeps rows from being counted twice.
        FeedsTestEnv.await(() -> {
            rows.clear();
            collectRows(dialog.getWindow().getDecorView(), rows);
            return !rows.isEmpty();
        });
        // Rows are matched on their first child's text, the battle title; only the rows present
        // when the wait ended are searched.
        for (BattleItemView row : rows) {
            if (title.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Dialog openList(FragmentActivity activity, LiveBattleReportBoardManager manager) {
        BattleReportBoardView view = new BattleReportBoardView(activity);
        manager.setBoardView(view);
        // Clicking the board opens the list, which ShadowDialog then reports as the latest dialog.
        view.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theAnchorSwitchesTheBoardToAnotherBattleThatViewersThenSee() throws Exception {
        // Baseline: before the anchor switches, a viewer sees b1.
        assertEquals("b1", watched());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveBattleReportBoardManager manager = new LiveBattleReportBoardManager(new LiveStateListener() {
        }, () -> false, LIVE);
        Dialog dialog = openList(activity, manager);

        // A row's first child picks that battle; the dialog closing marks the switch as done, and
        // only after that does a new viewer read b2.
        row(dialog, "新秀挑战").getChildAt(0).performClick();
        FeedsTestEnv.await(() -> !dialog.isShowing());
        assertEquals("b2", watched());
    }

    @Test
    public void subscribingOpensTheBattlesPageOverTheRoom() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveBattleReportBoardManager manager = new LiveBattleReportBoardManager(new LiveStateListener() {
        }, () -> false, LIVE);
        Dialog dialog = openList(activity, manager);

        // A row's second child is its subscribe control; this row belongs to battle b1, as the id
        // in the started page's URL shows.
        row(dialog, "周榜争霸").getChildAt(1).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityH5Inner.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(ActivityH5Inner.EXTRA_URL);
        // The URL must name battle b1 and carry the landscape flag; the URL is passed as the
        // failure message so a mismatch shows what was built.
        assertTrue(url, url.startsWith("https://activity.streamapp.example/battle?id=b1") && url.contains("landscape=1"));
        assertEquals("70001", page.getStringExtra("relateid"));
        // Subscribing also closes the list.
        assertTrue(!dialog.isShowing());
    }
}
