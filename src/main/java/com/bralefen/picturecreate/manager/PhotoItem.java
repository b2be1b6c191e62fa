package com.bralefen.picturecreate.manager;

import java.nio.file.StandardCopyOption;
import java.nio.file.Files;
import java.io.File;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.thread.ThreadUtils;
import android.os.Parcelable;
import android.os.Parcel;

/**
 * A photo to publish.
 */
public class PhotoItem implements Parcelable {
    /** Takes the copied file's path. */
    public interface CopyCallback {
        void onCopied(String path);
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            PhotoItem item = new PhotoItem();
            item.path = in.readString();
            return item;
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    /** The picked file. */
    public String path;

    /**
     * Copies the picked file into the app's own files (off the main thread) and hands the copy's
     * path on the main thread; null when the copy fails.
     */
    public void getCopyFile(CopyCallback callback) {
        JobWorker.submit_IO(() -> {
            String copied = null;
            try {
                File source = new File(path);
                File target = new File(FileUtilsLite.getFilesDirPath(), "picked_" + source.getName());
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                copied = target.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String result = copied;
            ThreadUtils.runOnUiThread(() -> callback.onCopied(result));
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
