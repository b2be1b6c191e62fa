package com.bralefen.live.areacontroller;

/**
 * Keeps the room managers of the anchor's live.
 */
public class AreaControllerManager {
    private static final AreaControllerManager INSTANCE = new AreaControllerManager()
    ;public static AreaControllerManager getInstance() { return INSTANCE; }

}
