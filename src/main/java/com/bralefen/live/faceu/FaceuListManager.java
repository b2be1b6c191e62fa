package com.bralefen.live.faceu;

import android.content.Context;

import java.io.File;

/**
 * The face-effect list kept on the device: init finds its folder, checkResource drops broken downloads.
 */
public class FaceuListManager {
    private static final FaceuListManager INSTANCE = new FaceuListManager();

    public static FaceuListManager getInstance() {
        return INSTANCE;
    }

    private static File dir;

    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "faceu");
        dir.mkdirs();
    }

    /** Removes unfinished downloads, which end in .tmp. */
    public void checkResource() {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().endsWith(".tmp")) {
                f.delete();
            }
        }
    }
}
