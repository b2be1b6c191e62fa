package com.engine.logfile;

import com.bralefen.env.AppEnvLite;
import com.bralefen.log.LogReport;
import com.bralefen.utils.ToastUtils;

import java.io.File;

/**
 * Told when the log file is ready to send; shows the outcome when the user asked for the upload.
 */
class LogUploadListener2 implements LogReport.UploadListener {
    final LogManager manager;
    final boolean showToast;

    LogUploadListener2(LogManager manager, boolean showToast) {
        this.manager = manager;
        this.showToast = showToast;
    }

    @Override
    public void onLogFile(File file) {
        if (showToast) {
            ToastUtils.show(AppEnvLite.getContext(), file != null && file.exists() ? "日志已保存" : "日志上传失败，请重试！");
        }
    }
}
