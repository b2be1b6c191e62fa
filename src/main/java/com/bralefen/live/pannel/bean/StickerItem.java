package com.bralefen.live.pannel.bean;

import android.text.TextUtils;

import com.bralefen.utils.FileUtilsLite;

import java.io.File;

/**
 * One sticker of the panel: picture or words (texiao_text), unpacked into its own folder under
 * getResFolder(). status: 0 not downloaded, 1 downloaded, 2 downloading. position is its index in
 * its category, set by StickerData.calcItemIndex.
 */
public class StickerItem {
    public String texiao_id;
    public String texiao_img_normal;
    public String texiao_url;
    public String texiao_text;
    public transient boolean isLocalImage;
    public transient int status;
    public transient int position;

    public StickerItem() {
    }

    public StickerItem(boolean isLocalImage) {
        this.isLocalImage = isLocalImage;
    }

    public static String getResFolder() {
        return FileUtilsLite.getAppDir() + "sticker" + File.separator;
    }

    public String getFolderPath() {
        return getResFolder() + texiao_id;
    }

    public boolean isText() {
        return !TextUtils.isEmpty(texiao_text);
    }

    /** True when the sticker's folder holds its unpacked files. */
    public boolean isDownload() {
        String[] files = new File(getFolderPath()).list();
        return files != null && files.length > 0;
    }

    /** Sets status from the files on disk, unless a download is running. */
    public void checkDownload() {
        if (status != 2) {
            status = isDownload() ? 1 : 0;
        }
    }
}
