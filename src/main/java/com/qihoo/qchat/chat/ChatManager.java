package com.qihoo.qchat.chat;

import com.qihoo.qchat.model.Conversation;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.QChatCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The messages this device keeps, by conversation: sent ones get a local id here before they go
 * out, and the send queue reads the ones not sent yet in id order.
 */
public class ChatManager {
    private final Map<Long, Conversation> conversations = new HashMap<>();
    private final Set<Long> deletedSvrIds = new HashSet<>();
    private long lastMsgId;

    public synchronized Conversation getConversation(long conversationId) {
        Conversation c = conversations.get(conversationId);
        if (c == null) {
            c = new Conversation(conversationId);
            conversations.put(conversationId, c);
        }
        return c;
    }

    /** Keeps a message to send (a new local id) or one sent again (kept where it is). */
    public void sendMessage(Message msg, QChatCallback<Message> callback) {
        synchronized (this) {
            if (msg.getTo() == null) {
                callback.onError(-1, "no receiver");
                return;
            }
            msg.setConversationId(msg.getTo().getId());
            if (msg.getMsgId() == 0) {
                msg.setMsgId(++lastMsgId);
                getConversation(msg.getTo().getId()).addMessage(msg);
            }
        }
        callback.onSuccess(msg);
    }

    /**
     * Keeps a message received from the server, once by its server id; returns the kept one, or
     * null for one deleted on this device.
     */
    public synchronized Message saveReceived(Message msg) {
        if (deletedSvrIds.contains(msg.getMsgSvrId())) {
            return null;
        }
        Conversation c = getConversation(msg.getConversationId());
        Message kept = c.findBySvrId(msg.getMsgSvrId());
        if (kept != null) {
            return kept;
        }
        msg.setMsgId(++lastMsgId);
        c.addMessage(msg);
        return msg;
    }

    /** The messages are the kept objects, so an update only has to be reported. */
    public void updateMessage(Message msg, QChatCallback<Message> callback) {
        if (callback != null) {
            callback.onSuccess(msg);
        }
    }

    /** Deletes a message from this device; the server's copy doesn't come back. */
    public synchronized boolean deleteMessage(long conversationId, long msgId) {
        for (Message m : getConversation(conversationId).getMsgList()) {
            if (m.getMsgId() == msgId && m.getMsgSvrId() != 0) {
                deletedSvrIds.add(m.getMsgSvrId());
            }
        }
        return getConversation(conversationId).removeMessage(msgId);
    }

    /** Up to count sent messages still waiting (saved, or with their file uploaded) after the id. */
    public synchronized List<Message> queryUnSendMessage(long afterMsgId, int count) {
        List<Message> out = new ArrayList<>();
        List<Message> all = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            all.addAll(c.getMsgList());
        }
        all.sort((a, b) -> Long.compare(a.getMsgId(), b.getMsgId()));
        for (Message m : all) {
            if (out.size() >= count) {
                break;
            }
            if (m.getMsgId() > afterMsgId && m.getDirect() == Message.Direct.SEND
                    && (m.getStatus() == Message.Status.LOCAL_SAVED || m.getStatus() == Message.Status.UPLOADED_FILE)) {
                out.add(m);
            }
        }
        return out;
    }

    public synchronized Message findBySvrId(long msgSvrId) {
        for (Conversation c : conversations.values()) {
            Message m = c.findBySvrId(msgSvrId);
            if (m != null) {
                return m;
            }
        }
        return null;
    }
}
