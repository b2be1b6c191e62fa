package com.bralefen.bean.chat;

/**
 * A room chat message: the new PK competition level of the room.
 */
public class ChatH5PKUpdate extends BaseChat {
    public PKCompetitionLevel mPkCompetitionLevel;
}
