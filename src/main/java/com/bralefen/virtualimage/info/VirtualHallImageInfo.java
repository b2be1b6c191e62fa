package com.bralefen.virtualimage.info;

/**
 * The user's virtual-image hall: the look worn now.
 */
public class VirtualHallImageInfo {
    public VirtualCurrentBean current;

    public VirtualCurrentBean getCurrent() {
        return current;
    }
}
