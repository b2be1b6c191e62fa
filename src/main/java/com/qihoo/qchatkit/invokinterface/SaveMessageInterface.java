package com.qihoo.qchatkit.invokinterface;

/**
 * Where the chat kit hands the messages it keeps; the app sets its own store.
 */
public interface SaveMessageInterface {
}
