package com.bralefen.bean.chat;

/**
 * A user's level went up.
 */
public class ChatLevel extends BaseChat {
    /** 1: the user's rank rose. */
    public int mRankType;
}
