package com.qihoo.qchat.agent;

import com.qihoo.qchat.chat.ChatManager;
import com.qihoo.qchat.model.Message;

/** The chat client of the signed-in user: its message store. */
public class QChatAgent {
    private static final QChatAgent INSTANCE = new QChatAgent();
    private final ChatManager chatManager = new ChatManager();

    public static QChatAgent getInstance() {
        return INSTANCE;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    /** A received message was read (its voice played); isLast: it is the newest of its chat. */
    public void updateMessageRead(long msgSvrId, boolean isLast) {
        Message m = chatManager.findBySvrId(msgSvrId);
        if (m != null) {
            m.setReadType(Message.ReadType.READ);
        }
    }
}
