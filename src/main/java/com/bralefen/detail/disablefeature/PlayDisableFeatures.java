package com.bralefen.detail.disablefeature;

/**
 * The features the anchor has switched off for a watched room (clear screen, recording), as the
 * room's config message sets them; reset when the room goes.
 */
public class PlayDisableFeatures {
    private boolean cleanDisabled;
    private boolean recordDisabled;

    public boolean isCleanDisabled() {
        return cleanDisabled;
    }

    public void setCleanDisabled(boolean cleanDisabled) {
        this.cleanDisabled = cleanDisabled;
    }

    public boolean isRecordDisabled() {
        return recordDisabled;
    }

    public void setRecordDisabled(boolean recordDisabled) {
        this.recordDisabled = recordDisabled;
    }

    public void reset() {
        cleanDisabled = false;
        recordDisabled = false;
    }
}
