package com.qihoo.qchatkit.config;

/** The chat kit's constants. */
public class Constant {
    /** How the chat is shown: a full portrait page, a part of one, or landscape. */
    public enum ChatViewType {
        PORTRAIT, PORTRAIT_VIEW, LANDSCAPE
    }
}
