/*
 * Drives HandleMessageDispatchManager with a listener that drains each queue up to the given
 * maximum and records kind:text, plus "end" after each round. Twenty-five comments, one join and
 * one message are queued. One 300 ms idle runs a round: the message, the join, twenty comments,
 * then "end". The next round takes the last five comments, and after release a queued comment is
 * never dispatched.
 */
package com.bralefen.manager;

import static org.junit.Assert.assertEquals;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatJoinQuit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HandleMessageDispatchManagerTest {

    /** The room's chat comes out in rounds: messages first, then gifts, joins and comments, at most 20 each. */
    @Test
    public void chatIsDispatchedInRoundsByKind() {
        final List<String> order = new ArrayList<>();
        HandleMessageDispatchManager manager = new HandleMessageDispatchManager();
        manager.setOnDispatchListener(new OnDispatchListener<Queue<BaseChat>>() {
            // Polls until the queue is empty or max items are taken, and returns that count to the
            // manager.
            private int take(String kind, Queue<BaseChat> queue, int max) {
                int n = 0;
                while (!queue.isEmpty() && n < max) {
                    order.add(kind + ":" + queue.poll().text);
                    n++;
                }
                return n;
            }

            @Override public int dispatchGift(Queue<BaseChat> q, int max) { return take("gift", q, max); }
            @Override public int dispatchHighPriority(Queue<BaseChat> q, int max) { return take("msg", q, max); }
            @Override public int dispatchJoinQuit(Queue<BaseChat> q, int max) { return take("join", q, max); }
            @Override public int dispatchText(Queue<BaseChat> q, int max) { return take("text", q, max); }
            @Override public void onDispatchEnd() { order.add("end"); }
        });
        // Twenty-five comments are five more than one round's cap of twenty, so five are left for
        // the second round.
        for (int i = 0; i < 25; i++) {
            BaseChat chat = new BaseChat();
            chat.text = String.valueOf(i);
            manager.dispatchComment(chat);
        }
        ChatJoinQuit join = new ChatJoinQuit();
        join.text = "j";
        manager.dispatchAudience(join);
        BaseChat message = new BaseChat();
        message.text = "m";
        manager.dispatchMessage(message);

        // Moving the clock on by 300 ms runs one dispatch round.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("msg:m", order.get(0));
        assertEquals("join:j", order.get(1));
        // After the message and the join, indexes 2 to 21 hold text:0 to text:19.
        assertEquals("text:19", order.get(21));
        assertEquals("end", order.get(22));
        // 23 = message + join + 20 comments + end; no gifts were queued, so the gift step adds
        // nothing.
        assertEquals(23, order.size());
        // The rest follows in the next round; a release drops what waits.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // 29 = 23 + the five remaining comments + a second end.
        assertEquals(29, order.size());
        manager.dispatchComment(message);
        manager.release();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Unchanged at 29, so neither the comment queued before release nor another end marker was
        // dispatched.
        assertEquals(29, order.size());
    }
}
