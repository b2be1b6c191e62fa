package com.bralefen.manager;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Queue;
import com.bralefen.bean.chat.BaseChat;
import android.os.Looper;
import android.os.Handler;

/**
 * Dispatches the room's chat messages in batches.
 */
public class HandleMessageDispatchManager {
    /** How many items of each kind one round hands on. */
    private static final int MAX_PER_ROUND = 20;
    private static final long ROUND_MILLIS = 300L;

    private final Queue<BaseChat> gifts = new ConcurrentLinkedQueue<>();
    private final Queue<BaseChat> highPriority = new ConcurrentLinkedQueue<>();
    private final Queue<BaseChat> joinQuits = new ConcurrentLinkedQueue<>();
    private final Queue<BaseChat> texts = new ConcurrentLinkedQueue<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDispatchListener<Queue<BaseChat>> listener;
    private volatile boolean scheduled;

    private final Runnable round = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            OnDispatchListener<Queue<BaseChat>> l = listener;
            if (l == null) {
                return;
            }
            l.dispatchHighPriority(highPriority, MAX_PER_ROUND);
            l.dispatchGift(gifts, MAX_PER_ROUND);
            l.dispatchJoinQuit(joinQuits, MAX_PER_ROUND);
            l.dispatchText(texts, MAX_PER_ROUND);
            l.onDispatchEnd();
            if (!gifts.isEmpty() || !highPriority.isEmpty() || !joinQuits.isEmpty() || !texts.isEmpty()) {
                schedule();
            }
        }
    };

    public void setOnDispatchListener(OnDispatchListener<Queue<BaseChat>> listener) {
        this.listener = listener;
    }

    /** A comment line: a text, a gift's line, a follow, a level, an earnings line... */
    public void dispatchComment(BaseChat chat) {
        add(texts, chat);
    }

    /** A change of the audience list: a join, a quit, a kick, a gift's sender. */
    public void dispatchAudience(BaseChat chat) {
        add(joinQuits, chat);
    }

    public void dispatchGift(BaseChat chat) {
        add(gifts, chat);
    }

    /** A message the room acts on before the rest. */
    public void dispatchMessage(BaseChat chat) {
        add(highPriority, chat);
    }

    private void add(Queue<BaseChat> queue, BaseChat chat) {
        if (chat == null) {
            return;
        }
        queue.add(chat);
        schedule();
    }

    private void schedule() {
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(round, ROUND_MILLIS);
        }
    }

    public void release() {
        handler.removeCallbacks(round);
        scheduled = false;
        gifts.clear();
        highPriority.clear();
        joinQuits.clear();
        texts.clear();
    }
}
