/*
 * Exposes a room join or leave message through IJoinQuit, answering from the inherited type,
 * mAuthorBean and roomId and from its own member count.
 */
package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.i.IJoinQuit;

/**
 * A user joined or left the room.
 */
public class ChatJoinQuit extends BaseChat implements IJoinQuit {
    public int watches;
    public int memberCount;
    public String mTouristUserLabel;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public AuchorBean getAuchorBean() {
        return mAuthorBean;
    }

    /**
     * The relate id handed out is the room's id.
     */
    @Override
    public String getRelateid() {
        return roomId;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }
}
