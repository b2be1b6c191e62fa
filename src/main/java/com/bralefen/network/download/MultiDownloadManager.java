/*
 * Shares one download per local path among all callers that ask for it. download hands over an
 * existing file at once. Otherwise the first caller for a path registers in pending and starts a
 * DownloadFileRequest that writes to a .tmp file, and later callers only join its listener list.
 * When the request ends, finish takes the list out of pending and every listener gets the same
 * result.
 */
package com.bralefen.network.download;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads files once per path: a file already there is handed over at once, and listeners that
 * ask for a path while it downloads wait for that one download. The file is written to
 * "<path>.tmp" and renamed when complete. Listeners are called on the main thread.
 */
public class MultiDownloadManager {
    private static final MultiDownloadManager instance = new MultiDownloadManager();

    /**
     * Keyed by local path, not by url, so a second url for a path already downloading waits for
     * the first one's file.
     */
    private final Map<String, List<MultiDownloadListener>> pending = new HashMap<>();

    public interface MultiDownloadListener {
        void onSuccess(String downloadUrl, File localFile);

        void onFailed(String downloadUrl);
    }

    public static MultiDownloadManager getInstance() {
        return instance;
    }

    public void download(final CommonDownloadInfo info, MultiDownloadListener listener) {
        final File target = new File(info.path);
        if (target.exists()) {
            listener.onSuccess(info.url, target);
            return;
        }
        // The lookup and the insert run under one lock, so only one caller per path starts a
        // request.
        synchronized (pending) {
            List<MultiDownloadListener> waiting = pending.get(info.path);
            if (waiting != null) {
                waiting.add(listener);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(listener);
            pending.put(info.path, waiting);
        }
        final File temp = new File(info.path + ".tmp");
        DownloadFileRequest<File> request = new DownloadFileRequest<File>(info.url, new HttpListener<File>() {
            @Override
            public void onResponse(File file) {
                // If renaming the .tmp file into place fails, every waiter is told the download
                // failed, just as on a network error.
                boolean done = file.renameTo(target);
                for (MultiDownloadListener l : finish(info.path)) {
                    if (done) {
                        l.onSuccess(info.url, target);
                    } else {
                        l.onFailed(info.url);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                for (MultiDownloadListener l : finish(info.path)) {
                    l.onFailed(info.url);
                }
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

    private List<MultiDownloadListener> finish(String path) {
        synchronized (pending) {
            // Removing the list ends the shared download; a caller that arrives later, while the
            // file is still absent, starts a new one. An absent list yields an empty one.
            List<MultiDownloadListener> waiting = pending.remove(path);
            return waiting != null ? waiting : new ArrayList<MultiDownloadListener>();
        }
    }
}
