// Stand-in for the chat SDK's S3 upload listener (com.qihoo.qchat.s3.upload): the callbacks of one upload.
package com.qihoo.qchat.s3.upload;

import com.qihoo.qchat.s3.upload.utils.UploadError;

public interface OnUploadListener {
    void onSuccess(String filekey);

    void onFailed(UploadError e);

    void onProgress(long total, long size);

    void onBlockProgress(int total, int currBlock);
}
