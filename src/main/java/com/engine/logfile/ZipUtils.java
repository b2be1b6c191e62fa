package com.engine.logfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the files of a folder into one zip.
 */
class ZipUtils {

    /** Zips the files directly under dir (the archive itself left out); false when it cannot be written. */
    static boolean zip(String dir, String zipPath) {
        File[] files = new File(dir).listFiles();
        File zipFile = new File(zipPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buf = new byte[8192];
            for (File f : files == null ? new File[0] : files) {
                if (!f.isFile() || f.equals(zipFile)) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            zipFile.delete();
            return false;
        }
    }
}
