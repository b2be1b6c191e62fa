package com.bralefen.virtualimage.info;

/**
 * The look a user's virtual image has on now: its snapshot and its property.
 */
public class VirtualCurrentBean {
    public String screenShot;
    public VirtualPropertyInfo property;
    /** The user wearing it. */
    public String uid;

    public VirtualPropertyInfo getProperty() {
        return property;
    }
}
