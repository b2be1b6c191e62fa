// Stand-in for the live-cloud SDK's upload error (not served by any registry).
package com.qihoo.livecloud.upload.utils;

public class UploadError {
    public final int code;
    public final String message;

    public UploadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
