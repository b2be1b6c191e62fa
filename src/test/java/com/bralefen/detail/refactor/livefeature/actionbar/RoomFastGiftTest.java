package com.bralefen.detail.refactor.livefeature.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.lite.R;
import com.bralefen.wallet.WalletManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bottom bar of a room opened from a feed: its fast gift button sends the gift the server names for the room (the
 * rose, 1) to the anchor, paid from the wallet, and a room with none shows none; its gift sequence button sends one of
 * the room's free gifts, which plays in the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomFastGiftTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
        GiftManagerCache.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theBarsFastGiftAndSequenceButtonsSend() throws Exception {
        FeedsTestEnv.startApp();
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        ExternalGiftSequenceView sequence = room.findViewById(R.id.agd);
        FeedsTestEnv.await(() -> "玫瑰x3".equals(label(sequence)));
        sequence.performClick();
        FeedsTestEnv.await(() -> "玫瑰x2".equals(label(sequence)));
        // the rose sent plays in the room, from the server over the long connection
        FeedsTestEnv.await(() -> !((LeftGiftAnimView) room.findViewById(R.id.bhn)).isIdle());

        View fast = room.findViewById(R.id.nq);
        FeedsTestEnv.await(() -> fast.getVisibility() == View.VISIBLE);
        fast.performClick();
        FeedsTestEnv.await(() -> WalletManager.getBalance("10002") == 299);
    }

    @Test
    public void aRoomWithoutAFastGiftShowsItsSequence() throws Exception {
        // the server names no fast gift for the anchor 10002
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70002", "10002"));
        ExternalGiftSequenceView sequence = room.findViewById(R.id.agd);
        // (once the room's asks have answered)
        FeedsTestEnv.awaitQuiet(sequence::isShown);
        // with its 赠送, which sends it
        assertTrue(room.findViewById(R.id.ql).isShown());
        assertEquals(View.GONE, room.findViewById(R.id.nq).getVisibility());
    }

    private static String label(ExternalGiftSequenceView button) {
        return ((TextView) button.getChildAt(0)).getText().toString();
    }
}
