// Stand-in for the outside cloud-upload SDK, letting the app's code run: upload progress and result.
package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.utils.UploadError;

public interface OnUploadListener {
    void onSuccess(String fileKey);

    void onFailed(UploadError error);

    void onProgress(long total, long size);

    void onBlockProgress(int total, int currBlock);
}
