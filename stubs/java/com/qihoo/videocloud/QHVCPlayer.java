// Stand-in for the video-cloud player SDK (not served by any registry).
package com.qihoo.videocloud;

public class QHVCPlayer {

    /** Loads the player's native parts ahead of the first play; nothing to load here. */
    public static void preLoad() {
    }
}
