package com.qihoo.qchat.conversation;

/**
 * Told when the chat conversations change.
 */
public interface ConversationChangedListener {
    void onChanged(Long conversationId);

}
