package com.engine.logfile;

import com.bralefen.log.LogReport;
import com.bralefen.uploadS3.UploadS3Manager;

import java.io.File;

/**
 * Told when the log file is ready to send; the outcome is shown when the user asked for the upload.
 */
class LogUploadListener2 implements LogReport.UploadListener {
    final LogManager manager;
    final boolean showToast;

    LogUploadListener2(LogManager manager, boolean showToast) {
        this.manager = manager;
        this.showToast = showToast;
    }

    /** The file goes up to S3, then its items to the log server (LogUploadListener); both tell the outcome. */
    @Override
    public void onLogFile(File file) {
        new UploadS3Manager().upload(file, new LogUploadListener(this, file));
    }
}
