package com.bralefen.bean.chat;

import com.prinono.zego.MultiSyncData;

/**
 * A sync-pull update pushed through the room's chat: the room's values that changed.
 */
public class ChatSyncBean extends BaseChat {
    public MultiSyncData syncData;
}
