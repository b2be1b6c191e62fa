package com.qihoo.qchat.config;

/**
 * The chat client's settings: the chat server's address and the time of the last message the
 * server stamped (seconds), which new messages start from.
 */
public class GlobalConfig {
    public static String serverUrl = "https://qchat.streamapp.example";

    public static long lastMsgTime = System.currentTimeMillis() / 1000;
}
