// Stand-in for the chat SDK's S3 upload (LiveCloud): it sends nothing. It reads the file in blocks,
// reports the progress of each and answers the file's key, or an error when the file can't be read
// or the token or host is missing.
package com.qihoo.qchat.s3.upload;

import com.qihoo.qchat.s3.upload.utils.UploadError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LiveCloudUpload {
    private static final int BLOCK = 512 * 1024;

    /** Blocks uploaded at once: one a megabyte, at most four. */
    public static int getParallel(long size) {
        return (int) Math.max(1, Math.min(4, size / (1024 * 1024) + 1));
    }

    public static void uploadFile(final File file, final String token, final String host, final OnUploadListener listener) {
        new Thread(() -> {
            if (token == null || token.isEmpty() || host == null || host.isEmpty()) {
                listener.onFailed(new UploadError(401, "no token"));
                return;
            }
            long total = file.length();
            int blocks = (int) Math.max(1, (total + BLOCK - 1) / BLOCK);
            byte[] buf = new byte[BLOCK];
            long done = 0;
            try (InputStream in = new FileInputStream(file)) {
                for (int b = 1; b <= blocks; b++) {
                    int n = in.read(buf);
                    done += Math.max(0, n);
                    listener.onBlockProgress(blocks, b);
                    listener.onProgress(total, done);
                }
            } catch (IOException e) {
                listener.onFailed(new UploadError(-1, String.valueOf(e.getMessage())));
                return;
            }
            listener.onSuccess(file.getName());
        }, "qchat-upload").start();
    }
}
