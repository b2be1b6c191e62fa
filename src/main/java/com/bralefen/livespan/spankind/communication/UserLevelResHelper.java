package com.bralefen.livespan.spankind.communication;

/**
 * Holds the user-level badge resources the app hands the chat spans.
 */
public class UserLevelResHelper {
    public static UserLevelResInterface resInterface;
}
