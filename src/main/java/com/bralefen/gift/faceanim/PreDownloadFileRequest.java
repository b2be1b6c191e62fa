/*
 * Collects its addresses, paths and listener through setters, then start sends one file download
 * through HttpClient, writing into the temporary file that getFile returns. On success it deletes
 * any file already at filePath and renames the download there, reporting either the new file or a
 * rename failure to the listener. On a failed download it deletes the temporary file and passes
 * the error on.
 */
package com.bralefen.gift.faceanim;

import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;

import java.io.File;

/**
 * A download of a package: into a temporary file first, moved to the file path when complete; from the replacing
 * address when there is one.
 */
public class PreDownloadFileRequest {
    private String url;
    private String replaceUrl;
    private String filePath;
    private String tempPath;
    private DownloadGiftFileListener listener;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setReplaceUrl(String replaceUrl) {
        this.replaceUrl = replaceUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public void setListener(DownloadGiftFileListener listener) {
        this.listener = listener;
    }

    /**
     * tempPath, filePath and the listener must be set before this runs, since each outcome is
     * reported to the listener.
     */
    public void start() {
        // A null or empty replaceUrl falls back to url.
        String address = TextUtils.isEmpty(replaceUrl) ? url : replaceUrl;
        final File temp = new File(tempPath);
        DownloadFileRequest<File> request = new DownloadFileRequest<File>(address, new HttpListener<File>() {
            @Override
            public void onResponse(File file) {
                File target = new File(filePath);
                target.delete();
                if (file.renameTo(target)) {
                    listener.onResponse(target);
                } else {
                    // The rename failure reaches the listener as an HttpError with code 1, the
                    // same path as a network failure.
                    listener.onFailure(new HttpError("[rename failed]", 1));
                }
            }

            @Override
            public void onFailure(HttpError error) {
                temp.delete();
                listener.onFailure(error);
            }
        }) {
            @Override
            public File getFile() {
                return temp;
            }

            @Override
            public void onDownloadProgress(long downloadSize, long totalSize, boolean done) {
            }
        };
        HttpClient.addFileRequest(request, false);
    }
}
