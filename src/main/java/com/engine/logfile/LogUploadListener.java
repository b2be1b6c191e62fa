/*
 * Receives the result of a storage upload for one log file. On success with at least one returned
 * item, it starts a LogUploadTask that registers those items; on failure, it shows a retry message
 * if the owner asked for toasts.
 */
package com.engine.logfile;

import com.bralefen.env.AppEnvLite;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.ToastUtils;

import java.io.File;

class LogUploadListener implements UploadS3Manager.UploadS3Listener {

    final LogUploadListener2 owner;
    final File file;

    LogUploadListener(LogUploadListener2 caller, File f) {
        this.owner = caller;
        this.file = f;
    }

    public void onProgress(long length, long totalSize) {
    }

    public void onSuccess(UploadS3Manager.UploadS3Task task) {
        // A null task, a null list or an empty list ends here with no message shown.
        if (task != null && task.getItemList() != null && task.getItemList().size() > 0) {
            new LogUploadTask(this, task).execute(new Void[0]);
        }
    }

    public void onFailed(int type, int errno, String error, String ip) {
        if (owner.showToast) {
            ToastUtils.show(AppEnvLite.getContext(),"日志上传失败，请重试！");
        }
    }

}
