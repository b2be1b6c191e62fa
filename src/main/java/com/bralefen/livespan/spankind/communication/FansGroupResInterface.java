package com.bralefen.livespan.spankind.communication;

/**
 * Where the chat spans find the fans-group badge resources.
 */
public interface FansGroupResInterface {
}
