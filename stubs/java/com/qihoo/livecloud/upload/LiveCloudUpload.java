// Stand-in for the outside cloud-upload SDK, letting the app's code run: sends a file in blocks to the upload host it is given.
package com.qihoo.livecloud.upload;

import android.content.Context;

import com.qihoo.livecloud.upload.utils.UploadError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LiveCloudUpload {
    private static final int BLOCK_SIZE = 1024 * 1024;
    private static final int MAX_PARALLEL = 4;

    /** Number of blocks a file of this length is sent in, at most MAX_PARALLEL. */
    public static int getParallel(long length) {
        return (int) Math.max(1, Math.min(MAX_PARALLEL, (length + BLOCK_SIZE - 1) / BLOCK_SIZE));
    }

    /** The stand-in keeps no logs of its own, so there is nothing to send. */
    public static void uploadLog(Context context, LiveCloudUploadConfig config, OnUploadListener listener) {
        listener.onFailed(new UploadError(-1, "no sdk log"));
    }

    /** Posts the file's bytes to host with the token, on a thread of its own. */
    public static void uploadFile(final File file, final String token, final String host, final OnUploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    long total = file.length();
                    int blocks = getParallel(total);
                    connection = (HttpURLConnection) new URL(host).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Authorization", token);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.setFixedLengthStreamingMode(total);
                    long sent = 0;
                    int block = 0;
                    byte[] buffer = new byte[64 * 1024];
                    try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            sent += n;
                            listener.onProgress(total, sent);
                            int done = (int) Math.min(blocks, sent / BLOCK_SIZE);
                            if (done > block) {
                                block = done;
                                listener.onBlockProgress(blocks, block);
                            }
                        }
                    }
                    int code = connection.getResponseCode();
                    if (code / 100 == 2) {
                        listener.onSuccess(file.getName());
                    } else {
                        listener.onFailed(new UploadError(code, connection.getResponseMessage()));
                    }
                } catch (IOException e) {
                    listener.onFailed(new UploadError(-1, String.valueOf(e.getMessage())));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "LiveCloudUpload").start();
    }
}
