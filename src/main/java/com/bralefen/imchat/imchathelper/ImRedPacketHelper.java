package com.bralefen.imchat.imchathelper;

/**
 * Whether red packets may be sent in private chats; the settings turn it on.
 */
public class ImRedPacketHelper {
    public static boolean enabled;
}
