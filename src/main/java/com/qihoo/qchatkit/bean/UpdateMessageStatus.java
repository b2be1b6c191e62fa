package com.qihoo.qchatkit.bean;

/** A kept message changed (a red packet's state, a recall): the chat redraws it. */
public class UpdateMessageStatus {
    public final long msgId;

    public UpdateMessageStatus(long msgId) {
        this.msgId = msgId;
    }
}
