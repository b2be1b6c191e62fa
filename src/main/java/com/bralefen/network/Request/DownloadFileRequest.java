/*
 * A GET request that saves the reply body to getFile() and reports progress through
 * ProgressResponseBody. On success, a FileRequestListener first gets the file on the calling
 * thread through onAsyncResponse, and then onResponse is posted to the main thread. A bad status,
 * a missing body and a write error all go through onFailure, which keeps HttpRequest's single
 * resend.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads the url into getFile(), reporting progress, and hands the listener the file.
 */
public abstract class DownloadFileRequest<T extends File> extends HttpRequest<T> implements ProgressResponseBody.ProgressResponseListener {

    public DownloadFileRequest(String url, HttpListener<T> listener) {
        // 0 is GET.
        super(0, url, listener);
    }

    public abstract File getFile();

    public abstract void onDownloadProgress(long downloadSize, long totalSize, boolean done);

    @Override
    public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
        onDownloadProgress(bytesRead, contentLength, done);
    }

    @Override
    public void onFailure(final HttpError e) {
        super.onFailure(e);
        // While a resend is in flight, the listener waits for it. A first failure resends quietly,
        // and a second failure reaches the listener.
        if (retrysuccess || mListener == null) {
            return;
        }
        postOnMain(() -> mListener.onFailure(e));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Response response) {
        if (!response.isSuccessful() || response.body() == null) {
            // A non-2xx status or a missing body counts as failure code 1, so it can also trigger
            // the resend.
            onFailure(new HttpError("[download failed]", 1));
            return;
        }
        final T file = (T) getFile();
        File parent = file.getParentFile();
        if (parent != null) {
            // If the folder cannot be made, opening the sink below fails and the catch handles it.
            parent.mkdirs();
        }
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(new ProgressResponseBody(response.body(), this).source());
        } catch (IOException e) {
            // The partial file is removed, so a failed download leaves no truncated file behind.
            file.delete();
            onFailure(new HttpError(e));
            return;
        }
        if (mListener instanceof FileRequestListener) {
            ((FileRequestListener<T>) mListener).onAsyncResponse(file);
        }
        if (mListener != null) {
            postOnMain(() -> mListener.onResponse(file));
        }
    }
}
