package com.bralefen.detail.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Paid comments flying across a room's lane. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlyManagerTest {

    private static ChatMsg paid(String text) {
        ChatMsg msg = new ChatMsg();
        msg.type = 9;
        msg.giftLevel = 1;
        msg.text = text;
        msg.mAuthorBean = new AuchorBean();
        msg.mAuthorBean.nickname = "u";
        return msg;
    }

    @Test
    public void oneItemFliesPerLaneAndTheRestWaitWhileHidden() {
        FlyView lane = new FlyView(RuntimeEnvironment.getApplication());
        FlyManager manager = new FlyManager(Collections.singletonList(lane));
        manager.setVisible(false);
        manager.addMsg(paid("first"));
        assertEquals(0, lane.getChildCount());

        manager.setVisible(true);
        manager.addMsg(paid("second"));
        assertEquals(1, lane.getChildCount());
        assertEquals("first", ((FlyItemView) lane.getChildAt(0)).flyItem.text);
        assertTrue(manager.isDuplicate(paid("second")));

        manager.release();
        assertEquals(0, lane.getChildCount());
    }
}
