package com.bralefen.bean.chat;

/**
 * A room chat message: a new contribution rank of one audience member.
 */
public class ChatUpdataRank extends BaseChat {
    public long uid;
    public long contribute_score;
    public int rank;
}
