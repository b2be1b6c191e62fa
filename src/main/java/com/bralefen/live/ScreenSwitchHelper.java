package com.bralefen.live;

/**
 * Lays the live out for the screen's orientation.
 */
public interface ScreenSwitchHelper {
    enum ScreenMode { Landscape, Portrait }
    void switchScreen(ScreenMode mode);

}
