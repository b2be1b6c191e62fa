package com.bralefen.virtualimage.manager;

/**
 * Whether virtual-image gifts play in the current room (off while watching, on in the anchor's
 * own live).
 */
public class VirtualGiftManager {
    private static final VirtualGiftManager INSTANCE = new VirtualGiftManager();
    private volatile boolean enabled;

    public static VirtualGiftManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
