/*
 * Plain holder of a user id and offline flag, with a debug string.
 */
package com.bralefen.pk;

public class LinkUserState {
    public String uid;
    public boolean offline;

    @Override
    public String toString() {
        return "LinkUserState uid:" + uid + ",isOffline:" + offline;
    }
}
