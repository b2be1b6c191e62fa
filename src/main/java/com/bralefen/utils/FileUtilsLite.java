package com.bralefen.utils;

import android.content.Context;

import com.bralefen.env.AppEnvLite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files under the app's own directory.
 */
public class FileUtilsLite {

    /** The app's directory for its own files, ending in a separator. */
    public static String getAppDir() {
        return AppEnvLite.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    /** The app's data directory, without a trailing separator. */
    public static String getBaseDir() {
        Context context = AppEnvLite.getContext();
        return context == null ? null : context.getFilesDir().getAbsolutePath();
    }

    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file or a directory with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    /** Empties a directory and keeps it. */
    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /** The folder of the downloaded face games, without a trailing separator. */
    public static String getFaceuGameDir() {
        return getBaseDir() + File.separator + "faceugame";
    }

    public static boolean isDirExists(String path) {
        return new File(path).isDirectory();
    }

    public static boolean isDirNotEmpty(String path) {
        String[] names = new File(path).list();
        return names != null && names.length > 0;
    }

    public static boolean unzip(String zipPath, String destDir) {
        return unzip(zipPath, destDir, "");
    }

    /**
     * Unpacks the zip into destDir, each entry's name prefixed with prefix; false on any failure or
     * an entry that would land outside destDir.
     */
    public static boolean unzip(String zipPath, String destDir, String prefix) {
        File root = new File(destDir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            String rootPath = root.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, prefix + entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
