/*
 * Chooses and stores splash covers. getCurrentItem reads the cover_list preference and returns the
 * first item whose window includes the current time. getCoverPath maps an item to a file named by
 * its md5 in a cover directory under the disk root. updateCovers downloads missing files into that
 * directory and deletes the rest, and CoverActivity looks there for the chosen cover's file.
 */
package com.bralefen.cover;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.FileUtilsLite;

import com.bralefen.network.HttpClient;
import com.bralefen.network.Request.DownloadFileRequest;

import java.io.File;
import java.util.List;

public class CoverMultiManager {

    public CoverMultiItem getCurrentItem() {
        // Items missing either date are skipped, and both ends of the window are inclusive. List
        // order decides between overlapping windows, and any failure returns null, meaning no
        // cover.
        String coverListJson = PreferenceManagerLite.getString("cover_list");
        try {
            List<CoverMultiItem> coverList = CoverMultiItem.parse(coverListJson);
            long currentTime = System.currentTimeMillis();
            for (CoverMultiItem item : coverList) {
                if (item.start != null && item.expire != null) {
                    if (currentTime >= item.start.getTime() && currentTime <= item.expire.getTime()) {
                        return item;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Makes sure the directory exists on every call, so the returned path can be written and
     * listed at once.
     */
    public String getCoverDir() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(DiskUtils.getRootDir());
        buffer.append("cover");
        buffer.append(File.separator);
        FileUtilsLite.ensureDir(buffer.toString());
        return buffer.toString();
    }

    /**
     * Returns null for an item with no md5. Otherwise the md5 is the file name, so md5 "abc" maps
     * to the root directory followed by cover/abc.
     */
    public String getCoverPath(CoverMultiItem item) {
        if (item == null || TextUtils.isEmpty(item.md5)) {
            return null;
        }
        return getCoverDir() + item.md5;
    }

    /**
     * Keeps the files of the given covers: downloads each one not on disk yet and deletes the
     * files of covers no longer listed.
     */
    public void updateCovers(List<CoverMultiItem> items) {
        java.util.Set<String> keep = new java.util.HashSet<>();
        for (final CoverMultiItem item : items) {
            final String path = getCoverPath(item);
            // Items without an md5 or image are neither downloaded nor kept, so the pass below
            // deletes their old files.
            if (path == null || TextUtils.isEmpty(item.image)) {
                continue;
            }
            keep.add(item.md5);
            // A file already at the path is reused as it is.
            if (new File(path).exists()) {
                continue;
            }
            // The download is only queued on HttpClient and writes to the same path. The deletion
            // pass below runs without waiting for it.
            HttpClient.addRequest(new DownloadFileRequest<File>(item.image, null) {
                @Override
                public File getFile() {
                    return new File(path);
                }

                @Override
                public void onDownloadProgress(long downloadSize, long totalSize, boolean done) {
                }
            });
        }
        File[] files = new File(getCoverDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                // Any file whose name is not a kept md5 is deleted.
                if (!keep.contains(f.getName())) {
                    f.delete();
                }
            }
        }
    }
}
