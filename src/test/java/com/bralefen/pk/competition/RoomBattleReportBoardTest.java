package com.bralefen.pk.competition;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The battle report board of a room opened from a feed: the room asks for its live's board as it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomBattleReportBoardTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000003", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theRoomShowsItsLivesBattleBoard() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        View board = playView.battleReportBoard;
        TextView shown = (TextView) ((android.view.ViewGroup) board).getChildAt(0);
        FeedsTestEnv.await(() -> shown.getText().length() > 0);
        assertEquals("b1", shown.getText().toString());
        assertEquals(View.VISIBLE, board.getVisibility());
    }
}
