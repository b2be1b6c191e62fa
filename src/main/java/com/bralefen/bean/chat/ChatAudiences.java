package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import java.util.List;

/**
 * The room's audience list (type 1401): the audiences shown, the counts and the knight-group tag.
 */
public class ChatAudiences extends ChatJoinQuit {
    public List<AuchorBean> audiences;
    /** How many audiences the list shows; 0 keeps the default. */
    public int listCap;
    /** Seconds a mic queue waits. */
    public long maixuWaittime;
    public KnightGroupBusBean knightGroupBusBean;

    public int getListCap() {
        return listCap;
    }
}
