package com.bralefen.push.core;

import com.bralefen.manager.ChatMessageLossManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;

/**
 * The app's push state: which message kinds the chat pulls, and whether pushes wait for the
 * start-up actions to finish.
 */
public class BralefenPushUtils {
    private static volatile boolean startUpFinished;

    public static void setPullMessageSwitch(int flags) {
        PreferenceManagerLite.putInt("chat_pull_message_switch", flags);
    }

    /** Pushes held back during the start-up actions may show from now on. */
    public static void onStartUpFinished() {
        startUpFinished = true;
        LivingLog.debug("BralefenPushUtils", "start-up finished");
    }

    /** A chat room was joined: its messages are counted for loss from now on. */
    public static void onJoinRoomSuccess() {
        ChatMessageLossManager.reset();
    }
}
