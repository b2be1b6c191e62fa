/*
 * Streams a file or an input stream as an OkHttp request body and reports upload progress as bytes
 * go out. One constructor or the other picks the source and fixes the total length. OkHttp then
 * reads the length through contentLength and calls writeTo, which copies the data in chunks. After
 * each chunk it calls the listener with the running count and a done flag.
 */
package com.bralefen.network.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {
    private MediaType mediaType;
    private File file;
    private long totalLength;
    /**
     * Upper bound on bytes asked of the source per read, so progress is reported at least once per
     * 1024 bytes.
     */
    private int bufferSize = 1024;
    /**
     * Reset to 0 at the start of each writeTo, so a retried write reports progress from zero
     * again.
     */
    private long bytesWritten;
    private ProgressRequestListener listener;
    private InputStream inputStream;

    public ProgressRequestBody(MediaType type, File file, ProgressRequestListener listener) {
        this.mediaType = type;
        this.file = file;
        // A null file leaves totalLength at 0, and writeTo then writes nothing.
        if (file != null) {
            this.totalLength = file.length();
        }
        this.listener = listener;
    }

    /**
     * The caller must supply totalLength, since a stream cannot report its size; a wrong value
     * skews the percentages and the done flag.
     */
    public ProgressRequestBody(MediaType type, InputStream inputStream, long totalLength, ProgressRequestListener listener) {
        this.mediaType = type;
        this.inputStream = inputStream;
        this.listener = listener;
        this.totalLength = totalLength;
    }

    @Override
    public long contentLength() throws IOException {
        return totalLength;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            bytesWritten = 0;
            // A file that no longer exists gives no source, so an empty body is sent without an
            // error.
            if (file != null && file.exists()) {
                source = Okio.source(file);
            }

            if (inputStream != null) {
                source = Okio.source(inputStream);
            }

            if (source != null) {
                Buffer buffer = new Buffer();
                long read;
                // Each read returns up to bufferSize bytes and -1 at end of input.
                while ((read = source.read(buffer, bufferSize)) != -1) {
                    sink.write(buffer, read);
                    if (listener != null) {
                        // The count is only kept when a listener exists, since nothing else reads
                        // it.
                        bytesWritten += read;
                        // Done is true once the count equals the length. For a 2500-byte file read
                        // in full chunks, the calls are (1024, false), (2048, false) and (2500,
                        // true).
                        listener.onRequestProgress(bytesWritten, contentLength(), bytesWritten == contentLength());
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and then rethrown to the caller.
            e.printStackTrace();
            // writeTo may only throw IOException, so any other exception is wrapped in one.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            if (source != null) {
                // Closing the Okio source also closes the wrapped InputStream passed to the stream
                // constructor.
                source.close();
            }
        }

    }

    //创建上传进度回调接口
    public interface ProgressRequestListener {
        //进度回调接口
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }
}
