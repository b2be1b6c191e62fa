package com.bralefen.livespan.spankind.communication;

/**
 * Holds the fans-group badge resources the app hands the chat spans.
 */
public class FansGroupResHelper {
    public static FansGroupResInterface resInterface;
}
