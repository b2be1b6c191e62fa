/*
 * Wraps an OkHttp response body so that each read of its content reports download progress to a
 * listener. The first call to source() wraps the real source in a counting forwarding source and
 * caches the buffered result. Length and type are passed through from the wrapped body.
 */
package com.bralefen.network.Request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressResponseListener listener;
    /**
     * Created lazily and cached, so every caller shares one counting stream and the totals are not
     * reset.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressResponseListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // Running total for this wrapped source only; it lives as long as the cached
            // bufferedSource.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A read of -1 marks the end and adds nothing to the total.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The listener is called with no null check, so a non-null listener is required.
                // The final -1 read produces the one call with done set to true. The length may be
                // -1 when the server gave none.
                listener.onResponseProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    //下载进度监听接口
    public interface ProgressResponseListener {
        //进度回调接口
        void onResponseProgress(long bytesRead, long contentLength, boolean done);
    }
}
