package com.bralefen.manager;

/**
 * Dispatches the room's chat messages in batches.
 */
public class HandleMessageDispatchManager {

}
