package com.qihoo.qchatkit.invokinterface;

/**
 * Holds the app's message store for the chat kit.
 */
public class SaveMessageHelper {
    public static SaveMessageInterface MSaveMessageInterface;
}
