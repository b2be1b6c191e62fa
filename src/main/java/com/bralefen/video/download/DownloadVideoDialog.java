/*
 * Saves a feed's video as an MP4 named by its relateid in the app's video folder, with a modal
 * progress dialog up meanwhile. show opens the dialog and starts a thread that runs download. The
 * main-thread handler then dismisses the dialog and toasts the saved path or a failure. download
 * streams the HTTP body into the file and reports only whether it worked.
 */
package com.bralefen.video.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video.utils.VideoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a short video into the app's video folder, showing its progress.
 */
public class DownloadVideoDialog {
    private final Context context;
    /**
     * Bound to the main looper, so the dismiss and toast after a download run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;

    public DownloadVideoDialog(Context context) {
        this.context = context;
    }

    public void show(final VideoFeed feed) {
        // Ignored when there is no URL or this instance's dialog is still up, so one instance runs
        // one download at a time.
        if (TextUtils.isEmpty(feed.video) || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在下载");
        dialog.setCancelable(false);
        dialog.show();
        final File file = new File(VideoUtil.getVideoDir(), feed.relateid + ".mp4");
        new Thread(() -> {
            boolean ok = download(feed.video, file);
            handler.post(() -> {
                dialog.dismiss();
                ToastUtils.showToast(context, ok ? "已保存到" + file.getPath() : "下载失败");
            });
        }).start();
    }

    private static boolean download(String url, File file) {
        FileUtilsLite.ensureDir(file.getParent());
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception, a failed write too, removes the partly written file before reporting
            // failure.
            file.delete();
            return false;
        }
    }
}
