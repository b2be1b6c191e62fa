/*
 * Keeps one chat's messages in a list in the order they were added, with every access synchronized
 * on the conversation. Readers get copies, so they can iterate while other threads add or remove.
 */
package com.qihoo.qchat.model;

import java.util.ArrayList;
import java.util.List;

/** The messages of one chat, oldest first, as this device keeps them. */
public class Conversation {
    final long conversationId;
    final List<Message> msgList = new ArrayList<>();

    public Conversation(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationId() {
        return conversationId;
    }

    /**
     * Appends to the caller's list under the lock instead of returning a new one.
     */
    public synchronized void copyMsgList(List<Message> out) {
        out.addAll(msgList);
    }

    public synchronized List<Message> getMsgList() {
        return new ArrayList<>(msgList);
    }

    public synchronized void addMessage(Message message) {
        msgList.add(message);
    }

    /**
     * Removes only the first message with the id and reports whether one was found.
     */
    public synchronized boolean removeMessage(long msgId) {
        for (int i = 0; i < msgList.size(); i++) {
            if (msgList.get(i).getMsgId() == msgId) {
                msgList.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The newest message with the server id. */
    public synchronized Message findBySvrId(long msgSvrId) {
        // Walks from the end so the most recently added match wins; a server id of 0 matches
        // nothing.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            if (msgSvrId != 0 && msgList.get(i).getMsgSvrId() == msgSvrId) {
                return msgList.get(i);
            }
        }
        return null;
    }
}
