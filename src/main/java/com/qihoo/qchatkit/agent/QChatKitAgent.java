package com.qihoo.qchatkit.agent;

import com.qihoo.qchat.model.QChatCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's entry to its chat kit. Its calls answer off the main thread, one after another.
 */
public class QChatKitAgent {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static int disturbUnReadCount;

    /**
     * The unread messages of the group chats the user set to "do not disturb". Only the kit's group chats hold
     * such messages; while none is open (the group chat is not in this build) there are none.
     */
    public static void asyncQueryDisturbUnReadCount(final QChatCallback<Integer> callback) {
        if (callback == null) {
            return;
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(disturbUnReadCount);
            }
        });
    }
}
