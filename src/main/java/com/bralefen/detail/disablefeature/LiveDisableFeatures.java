/*
 * Holds four on/off switches for room features. The setters store each flag, isDisabled reports
 * whether any is on, and reset clears all four back to enabled.
 */
package com.bralefen.detail.disablefeature;

/**
 * The features the room turns off.
 */
public class LiveDisableFeatures {
    private boolean bigFontDisabled;
    private boolean cleanDisabled;
    private boolean recordDisabled;
    private boolean audioLivingDisabled;

    public void setBigFontDisabled(boolean disabled) {
        bigFontDisabled = disabled;
    }

    public boolean isBigFontDisabled() {
        return bigFontDisabled;
    }

    public void setCleanDisabled(boolean disabled) {
        cleanDisabled = disabled;
    }

    public boolean isCleanDisabled() {
        return cleanDisabled;
    }

    public void setRecordDisabled(boolean disabled) {
        recordDisabled = disabled;
    }

    public boolean isRecordDisabled() {
        return recordDisabled;
    }

    /**
     * audioLivingDisabled has a setter but no getter of its own; it is read only through
     * isDisabled.
     */
    public void setAudioLivingDisabled(boolean disabled) {
        audioLivingDisabled = disabled;
    }

    /** Whether a web plug-in turned any feature off. */
    public boolean isDisabled() {
        return bigFontDisabled || cleanDisabled || recordDisabled || audioLivingDisabled;
    }

    /**
     * Every flag starts false, so reset returns to the freshly built state.
     */
    public void reset() {
        bigFontDisabled = false;
        cleanDisabled = false;
        recordDisabled = false;
        audioLivingDisabled = false;
    }
}
