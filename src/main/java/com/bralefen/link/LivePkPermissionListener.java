package com.bralefen.link;

/**
 * Told whether the anchor may start the PK.
 */
public interface LivePkPermissionListener {
    void onPermission(boolean allowed);
}
