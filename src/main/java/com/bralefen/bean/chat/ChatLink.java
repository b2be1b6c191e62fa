package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.link.SlaveLink;

import java.util.List;

/**
 * A chat-room message about the room's mic links: who joined or left (guest, author), the links as
 * they are now (masterList, slaveList), whether a PK goes with it, and the room's sync state.
 */
public class ChatLink extends BaseChat {
    public String liveid;
    public String sync;
    public AuchorBean guest;
    public AuchorBean author;
    public List<SlaveLink> masterList;
    public List<SlaveLink> slaveList;
    public boolean pk;
}
