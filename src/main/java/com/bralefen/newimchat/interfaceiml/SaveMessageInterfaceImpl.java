package com.bralefen.newimchat.interfaceiml;

import com.qihoo.qchatkit.invokinterface.SaveMessageInterface;

/**
 * The app's message store for the chat kit.
 */
public class SaveMessageInterfaceImpl implements SaveMessageInterface {
    private static final SaveMessageInterfaceImpl INSTANCE = new SaveMessageInterfaceImpl();

    public static SaveMessageInterfaceImpl getInstance() {
        return INSTANCE;
    }
}
