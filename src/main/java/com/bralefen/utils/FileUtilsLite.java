package com.bralefen.utils;

import android.content.Context;

import com.bralefen.env.AppEnvLite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

    public static boolean unzip(String zipPath, String dirPath) {
        return unzip(zipPath, dirPath, "");
    }

    /** The app's private files directory, ending in a separator. */
    public static String getFilesDirPath() {
        return getAppDir();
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

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /** Copies an asset to a file, making its directory; false when the asset can't be read or written. */
    public static boolean copyAssetFile(Context context, String assetName, String path) {
        File file = new File(path);
        ensureDir(file.getParent());
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Where the mounts' entrance effects are kept, ending in a separator. */
    public static String getMountDir() {
        return getAppDir() + "lashou" + File.separator + "mount" + File.separator;
    }

    /** Where the borders' pictures are kept, ending in a separator. */
    public static String getBorderDir() {
        return getAppDir() + "lashou" + File.separator + "border" + File.separator;
    }

    /** Where the medals' pictures are kept, ending in a separator. */
    public static String getMedalDir() {
        return getAppDir() + "lashou" + File.separator + "medal" + File.separator;
    }
    /** The app's cache directory, without a trailing separator. */
    public static String getCacheDirPath() {
        return AppEnvLite.getContext().getCacheDir().getAbsolutePath();
    }

    /** The file's text as UTF-8, or "" when it can't be read. */
    public static String readFileToString(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Writes the text as UTF-8, after what the file holds when append is set; throws when it can't be written. */
    public static void writeStringToFile(String path, String text, boolean append) throws java.io.IOException {
        ensureDir(new File(path).getParent());
        try (java.io.Writer writer = new java.io.OutputStreamWriter(new java.io.FileOutputStream(path, append), java.nio.charset.StandardCharsets.UTF_8)) {
            writer.write(text);
        }
    }

    /** Where the gifts' effects are kept, ending in a separator. */
    public static String getGiftDir() {
        return getAppDir() + "gift" + File.separator;
    }

    /** Where the gifts' face effects are kept, ending in a separator. */
    public static String getFaceAnimDir() {
        return getAppDir() + "faceanim" + File.separator;
    }

    /** Where the virtual-image gifts' resources are kept, ending in a separator. */
    public static String getVirtualImageDir() {
        return getAppDir() + "virtualimage" + File.separator;
    }

    /** Makes the directories the gift resources download into. */
    public static void prepareDirs() {
        ensureDir(getGiftDir());
        ensureDir(getFaceAnimDir());
        ensureDir(getVirtualImageDir());
        ensureDir(FileUtils.getGiftRepeatDir());
    }

    /** Where native crash dumps are written. */
    public static String getDumpDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "dump" + File.separator;
    }

    /** Where the live's screen captures are kept (made when missing). */
    public static String getCaptureDir(Context context) {
        String dir = context.getFilesDir().getAbsolutePath() + File.separator + "capture" + File.separator;
        ensureDir(dir);
        return dir;
    }

    /** Where ANR traces are written. */
    public static String getAnrDir() {
        return getAppDir() + "anr" + File.separator;
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /** Copies the assets folder assetDir, with its subfolders, to destDir. */
    public static boolean copyAssetsDir(Context context, String assetDir, String destDir) {
        try {
            String[] names = context.getAssets().list(assetDir);
            new File(destDir).mkdirs();
            for (String name : names == null ? new String[0] : names) {
                String asset = assetDir + "/" + name;
                String[] children = context.getAssets().list(asset);
                if (children != null && children.length > 0) {
                    copyAssetsDir(context, asset, destDir + File.separator + name);
                    continue;
                }
                try (InputStream in = context.getAssets().open(asset);
                     OutputStream out = new FileOutputStream(new File(destDir, name))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The cache of a face game's downloaded pictures with their corners rounded, ending in a separator. */
    public static String getFaceUGameImageCacheDir() {
        return getCacheDirPath() + File.separator + "faceugame_image" + File.separator;
    }

    /** The cache of a face game's texts drawn as pictures, ending in a separator. */
    public static String getFaceUGameTextCacheDir() {
        return getCacheDirPath() + File.separator + "faceugame_text" + File.separator;
    }

    /** The face games' resources, which a game's relative picture names are under, ending in a separator. */
    public static String getFaceUGameResDir() {
        return getFaceuGameDir() + File.separator;
    }
}
