// Stand-in for the outside cloud-upload SDK, letting the app's code run: why an upload failed.
package com.qihoo.livecloud.upload.utils;

public class UploadError {
    private final int errCode;
    private final String errMsg;

    public UploadError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "UploadError{" + errCode + ", " + errMsg + "}";
    }
}
