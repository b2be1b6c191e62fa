package com.bralefen.livespan.spankind.communication;

/**
 * Where the chat spans find the user-level badge resources.
 */
public interface UserLevelResInterface {
}
