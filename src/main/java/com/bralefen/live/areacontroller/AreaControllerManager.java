package com.bralefen.live.areacontroller;

/**
 * Keeps the room managers of the anchor's live.
 */
public class AreaControllerManager {
    private static final AreaControllerManager INSTANCE = new AreaControllerManager()
    ;public static AreaControllerManager getInstance() { return INSTANCE; }

    private boolean initialized;

    /** Starts a new live's list of managers. */
    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
