package com.bralefen.live.localfile;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The anchor's own pictures used as stickers: copied into the app's files, and the last one kept
 * per room.
 */
public class LocalFileManager {
    /** Copies the picture into the app's sticker files; its new path, or null when it cannot be read. */
    public static String importFile(String path) {
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            return null;
        }
        File dir = new File(AppEnvLite.getContext().getFilesDir(), "local_sticker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            target.delete();
            return null;
        }
    }

    public static void saveFilePath(String roomId, String path) {
        PreferenceManagerLite.putString("local_sticker_" + roomId, path);
    }
}
