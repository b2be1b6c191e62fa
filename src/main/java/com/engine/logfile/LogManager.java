/*
 * Extends the basic log front end with crash reporting and manual log upload. initReport first
 * lets the base class set up the shared log report. It then installs a crash callback that writes
 * an app and device header and appends image cache memory figures; after a crash, the callback
 * starts WarningService with the crash text. uploadLogs sends logs through two channels: a cloud
 * upload SDK keyed by the given uid, and the log report's own upload, whose result goes to
 * LogUploadListener2. The remaining methods map named levels onto the base class's tagged entries.
 */
package com.engine.logfile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.env.AppEnvLite;
import com.bralefen.log.CrashCallback;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.upload.LiveCloudUpload;
import com.qihoo.livecloud.upload.LiveCloudUploadConfig;
import com.qihoo.livecloud.upload.OnUploadListener;
import com.qihoo.livecloud.upload.utils.UploadError;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Random;

/**
 * 日志管理类
 */

public class LogManager extends LogManagerLite {

    /**
     * Construction also runs the base constructor, which makes LogManagerLite.getInstance return
     * this object afterward.
     */
    private static volatile LogManager instance3;

    /**
     * Fixed when the class loads; onCrash reports the seconds elapsed since then.
     */
    private final static long startTime = System.currentTimeMillis();

    private LogManager() {
        super();
    }

    public static LogManager getLogManager() {
        if (instance3 == null) {
            synchronized (LogManager.class) {
                if (instance3 == null) {
                    instance3 = new LogManager();
                }
            }
        }
        return instance3;
    }

    /**
     * Failures, including errors thrown while building the config, are only logged; nothing is
     * retried.
     */
    private void uploadLiveCloudLog(String uid) {
        try {

            LiveCloudUploadConfig config = new LiveCloudUploadConfig();
            config.setUid(uid);
            // The session id is "record_" plus the MD5 of the current millisecond time joined with
            // a random int, so each call gets a fresh id.
            config.setSid("record_" + MD5.encryptMD5(
                    String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt())));
            config.setCid("YOUR_LIVECLOUD_CID");
            config.setVer(AppEnvLite.getVersionName());
            config.setNet(HttpUtilsLite.getNetworkType(AppEnvLite.getContext()));
            // uid fills both the user field and the machine field of the config.
            config.setMid(uid);
            LiveCloudUpload.uploadLog(AppEnvLite.getContext(), config, new OnUploadListener() {
                @Override
                public void onSuccess(String s) {
                    LivingLog.info("LOG", "LiveCloudUpload.uploadLog success=" + s);
                }

                @Override
                public void onFailed(UploadError error) {
                    Log.e("LOG", "LiveCloudUpload.uploadLog " + error);
                }

                @Override
                public void onBlockProgress(int total, int currBlock) {

                }

                @Override
                public void onProgress(long total, long size) {

                }
            });
        } catch (Throwable t) {
            Log.e("LOG", "LiveCloudUpload.uploadLog ", t);
        }
    }


    @Override
    public void initReport(HashMap<String, String> extraInfo) {
        // Must run first: it assigns logReport, which the next line dereferences.
        super.initReport(extraInfo);
        logReport.setCrashCallback(new CrashCallback() {
            @Override
            public void writeHeader(PrintWriter writer) {
                writer.print("App Version: ");
                writer.println(AppEnvLite.getVersionName());

                writer.print("OS Version: ");
                writer.print(Build.VERSION.RELEASE);
                writer.print("_");
                writer.println(Build.VERSION.SDK_INT);

                writer.print("Vendor: ");
                writer.println(Build.MANUFACTURER);
                writer.print("Model: ");
                writer.println(Build.MODEL);
                writer.print("CPU ABI: ");
                writer.println(Build.CPU_ABI);

                writer.print("channel: ");
                writer.println(AppEnvLite.getChannel());
                writer.print("UID: ");
                // The user id is read at crash time, not at init.
                writer.println(UserUtilsLite.getUserId());
            }

            @Override
            public void writeExtraInfo(PrintWriter writer) {
                writer.write("\n------------fresco memory info-----------\n");
                // Comes after the header, so each crash report carries the image cache state, with
                // its entries joined one per line.
                FrescoImageLoader.MemoryInfo info = FrescoImageLoader.getMemoryInfo();
                writer.write(info.toString());
                writer.println();
                writer.write(StringUtils.join(info.entries, "\n"));
                writer.flush();

            }

            @Override
            public void onCrash(File tombstoneFile) {
                // No service is started when the report holds no crash text.
                if (!TextUtils.isEmpty(logReport.getCrashInfo())) {
                    Context mContext = AppEnvLite.getContext();
                    Intent intent = new Intent(mContext, WarningService.class);
                    intent.putExtra("crash", logReport.getCrashInfo());
                    intent.putExtra("uid", UserUtilsLite.getUserId());
                    intent.putExtra("codeos", "java");
                    // Whole seconds since class load: 90,500 ms gives 90.
                    intent.putExtra("ptime", ((System.currentTimeMillis() - startTime) / 1000));
                    intent.putExtra("test", HttpConstant.isTestEnv);
                    mContext.startService(intent);
                }

            }
        });

    }

    public synchronized void uploadLogs(String uid, int types, final boolean showToast) {
        uploadLiveCloudLog(uid);
        // The cloud upload uses the uid argument, while this upload reads the current user id
        // itself; showToast is handed to the listener.
        logReport.upload(UserUtilsLite.getUserId(), types, new LogUploadListener2(this, showToast));
    }

    public void write(String msg) {
        logDebug(msg);
    }

    public void logDebug(String msg) {
        d(msg);
    }

    public void error(String tag, Exception e) {
        // The full stack trace is stored as the message under the caller's tag.
        i(tag, android.util.Log.getStackTraceString(e));
    }

    public void logError(String msg) {
        // error, chat and warn become fixed tags in the same log.
        log("error", msg);
    }

    public void logChat(String msg) {
        log("chat", msg);
    }

    public void logWarn(String msg) {
        log("warn", msg);
    }

    public void logInfo(String tag, String msg) {
        i(tag, msg);
    }
}
