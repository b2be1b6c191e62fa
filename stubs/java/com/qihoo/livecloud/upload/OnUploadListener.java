// Stand-in for the live-cloud SDK's upload listener (not served by any registry).
package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.utils.UploadError;

public interface OnUploadListener {
    void onSuccess(String result);

    void onFailed(UploadError error);

    void onBlockProgress(int block, int total);

    void onProgress(long done, long total);
}
