package com.bralefen.virtualimage.manager;

import com.bralefen.user.UserUtilsLite;

/**
 * The user's avatar figure; sync notes the user it was last synced for.
 */
public class VirtualSyncImageManager {
    private static final VirtualSyncImageManager INSTANCE = new VirtualSyncImageManager();

    public static VirtualSyncImageManager getInstance() {
        return INSTANCE;
    }

    private String syncedUid;

    public synchronized void sync() {
        syncedUid = UserUtilsLite.getUserId();
    }

    /** The virtual images' resources are ready: the user's figure is synced with them. */
    public void onPreloadFinished() {
        sync();
    }
}
