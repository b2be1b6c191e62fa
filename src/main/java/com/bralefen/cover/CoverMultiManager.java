package com.bralefen.cover;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;
import java.util.List;

public class CoverMultiManager {

    /**
     * Returns the first stored item whose window includes now, with both ends inclusive. Items
     * missing either date are skipped, and any failure gives null.
     */
    public CoverMultiItem getCurrentItem() {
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
     * The directory is created on every call if it does not already exist.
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
     * Null when the item has no md5, since the file name is the md5 itself.
     */
    public String getCoverPath(CoverMultiItem item) {
        if (item == null || TextUtils.isEmpty(item.md5)) {
            return null;
        }
        return getCoverDir() + item.md5;
    }
}
