// Stand-in for the live-cloud SDK's log upload (not served by any registry): there is no cloud to
// send to here, so the listener hears a failure.
package com.qihoo.livecloud.upload;

import android.content.Context;

import com.qihoo.livecloud.upload.utils.UploadError;

public class LiveCloudUpload {

    public static void uploadLog(Context context, LiveCloudUploadConfig config, OnUploadListener listener) {
        if (listener != null) {
            listener.onFailed(new UploadError(-1, "no live cloud"));
        }
    }
}
