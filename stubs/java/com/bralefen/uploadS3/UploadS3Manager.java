// Stand-in for the S3 file upload the app sends logs and files through, letting the app's code run:
// a file is "stored" under a key made of its name and size, reported at once as uploaded; a missing
// file fails.
package com.bralefen.uploadS3;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class UploadS3Manager {

    public interface UploadS3Listener {
        void onProgress(long length, long totalSize);

        void onSuccess(UploadS3Task task);

        void onFailed(int type, int errno, String error, String ip);
    }

    public static class UploadS3Task {
        private final List<String> itemList;

        UploadS3Task(List<String> itemList) {
            this.itemList = itemList;
        }

        public List<String> getItemList() {
            return itemList;
        }
    }

    public void upload(File file, UploadS3Listener listener) {
        if (file == null || !file.isFile()) {
            listener.onFailed(0, -1, "no file", "");
            return;
        }
        listener.onProgress(file.length(), file.length());
        listener.onSuccess(new UploadS3Task(Collections.singletonList("s3/" + file.getName() + "/" + file.length())));
    }
}
