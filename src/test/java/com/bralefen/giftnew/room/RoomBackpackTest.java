package com.bralefen.giftnew.room;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;
import com.bralefen.manager.EventBusManager;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's gift panel asked to open on its backpack (type 2): the user's items show, one tapped is used in the room
 * (the server counts it down) and flies out over the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomBackpackTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void anItemOfThePanelsBackpackIsUsedInTheRoom() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        EventBusManager.getInstance().getEventBus().post(new GiftViewEventBean(2));
        ViewGroup items = playView.giftView.findViewById(R.id.backpack_items);
        FeedsTestEnv.await(() -> items.getChildCount() == 1 && items.isShown());
        assertEquals("小星星 x2", ((TextView) items.getChildAt(0)).getText().toString());

        items.getChildAt(0).performClick();
        FeedsTestEnv.await(() -> "小星星 x1".contentEquals(((TextView) items.getChildAt(0)).getText()));
        FeedsTestEnv.await(() -> playView.voteSurface != null && playView.voteSurface.isShowing);
    }
}
