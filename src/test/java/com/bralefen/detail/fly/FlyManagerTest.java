/*
 * Feeds messages to a FlyManager that owns a single FlyView lane and inspects the lane's children.
 * The first test shows that a message added while hidden is held, that once visible the held
 * message flies first while a newer one waits, and that release empties the lane. The second
 * parses a chat push into a ChatShareVideo and checks the video fields carried by the item that
 * flies.
 */
package com.bralefen.detail.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatFactory;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.push.bean.ChatEventMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Paid comments and shared videos flying across a room's lane. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlyManagerTest {

    /**
     * Every message built here is identical except its text, so the first test can tell items
     * apart by text alone.
     */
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
        // While hidden nothing enters the lane; the message is kept rather than dropped, as the
        // next steps show.
        assertEquals(0, lane.getChildCount());

        manager.setVisible(true);
        manager.addMsg(paid("second"));
        // Only one child even after two messages: the lane holds one flying item, so "second"
        // waits.
        assertEquals(1, lane.getChildCount());
        // The held message flies before the newer one, keeping arrival order.
        assertEquals("first", ((FlyItemView) lane.getChildAt(0)).flyItem.text);
        // A newly built message with the same content counts as a duplicate of the waiting one, so
        // the check does not rest on object identity.
        assertTrue(manager.isDuplicate(paid("second")));

        // Release clears the flying item from the lane as well as what is waiting.
        manager.release();
        assertEquals(0, lane.getChildCount());
    }

    @Test
    public void aSharedVideoFliesWithTheVideoItsTapOpens() throws Exception {
        ChatEventMessage message = new ChatEventMessage();
        message.action = 100;
        message.roomId = "70005";
        message.content = "{\"type\":84,\"text\":\"看我的视频\",\"videoId\":\"v1\",\"url\":\"http://video.streamapp.example/v1.mp4\","
                + "\"coverUrl\":\"http://image.streamapp.example/v1.jpg\",\"user\":{\"uid\":\"10002\",\"nickname\":\"u\"}}";
        FlyView lane = new FlyView(RuntimeEnvironment.getApplication());
        FlyManager manager = new FlyManager(Collections.singletonList(lane));
        // The cast relies on ChatFactory producing a ChatShareVideo for this message's action and
        // content.
        manager.addShareVideo((ChatShareVideo) ChatFactory.create(message));

        // No setVisible call was made, so a new manager flies items at once and the item is the
        // lane's first child.
        FlyItem item = ((FlyItemView) lane.getChildAt(0)).flyItem;
        assertEquals("v1", item.videoId);
        assertEquals("http://video.streamapp.example/v1.mp4", item.url);
        assertEquals("http://image.streamapp.example/v1.jpg", item.coverUrl);
    }
}
