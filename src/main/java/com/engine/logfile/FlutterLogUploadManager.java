/*
 * Packs the crash folder into one zip and posts it as a multipart form to a fixed upload endpoint.
 * uploadCrashLogs checks on the caller's thread that the folder has content. Then, on an IO
 * worker, it deletes dumps older than seven days, zips what remains, sends the zip with uid, date
 * and type as query parameters, and removes the zip. The HTTP call is synchronous, so uploadFile
 * and uploadFiles must run off the main thread, as they do inside the worker task. Dump files are
 * not removed after upload; only the age check clears them.
 */
package com.engine.logfile;

import android.text.TextUtils;

import com.bralefen.network.HttpClientNative;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FlutterLogUploadManager extends FlutterLogManager {
    /**
     * Separate from the base class field; construction also runs the base constructor, which
     * points the base getInstance at this object.
     */
    private static volatile FlutterLogUploadManager instance2;

    private FlutterLogUploadManager() {
        super();
    }

    private Date lastDate = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Reuses one Date and one formatter; the result is the current day in the pattern yyyyMMdd,
     * eight digits with no separators.
     */
    private String getDateString() {
        if (lastDate == null) {
            lastDate = new Date(System.currentTimeMillis());
        } else {
            lastDate.setTime(System.currentTimeMillis());
        }
        return dateFormat.format(lastDate);
    }

    public static FlutterLogUploadManager getUploadInstance() {
        if (instance2 == null) {
            synchronized (FlutterLogUploadManager.class) {
                if (instance2 == null) {
                    instance2 = new FlutterLogUploadManager();
                }
            }
        }
        return instance2;
    }

    /**
     * A null or empty list does nothing; empty paths and missing files are skipped one by one, and
     * each remaining file goes out on its own request.
     */
    private void uploadFiles(List<String> files, HashMap<String, String> extraInfo) {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (String picPath : files) {
            if (TextUtils.isEmpty(picPath)) {
                continue;
            }
            File file = new File(picPath);
            if (!file.exists()) {
                continue;
            }
            uploadFile(file, extraInfo);
        }
    }

    private void uploadFile(File file, HashMap<String, String> extraInfo) {
        try {
            String url = "https://upload.example/upload/flutter_log";
            if (extraInfo != null && extraInfo.size() > 0) {
                StringBuilder builder = new StringBuilder();
                Iterator<Map.Entry<String, String>> iterator = extraInfo.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // Keys and values are appended without URL encoding and a trailing '&' stays,
                    // so {type=crash} gives "?type=crash&"; HashMap order is unspecified, so
                    // parameter order can vary.
                    builder.append(entry.getKey() + "=" + entry.getValue() + "&");
                }
                String params = builder.toString();
                url = url + "?" + params;
            }
            MultipartBody.Builder build = new MultipartBody.Builder();
            build.setType(MultipartBody.FORM);
            // The form field is "file" and the part carries the file's own name.
            build.addFormDataPart("file", file.getName(), RequestBody
                    .create(MediaType.parse("multipart/form-data"), file));

            MultipartBody body = build.build();
            Request.Builder bd = new Request.Builder();
            bd.url(url);
            bd.post(body);
            Request request = bd.build();
            OkHttpClient client = HttpClientNative.getInstance().getClient();
            Call call = client.newCall(request);
            // Blocks until the server answers.
            Response response = call
                    .execute();
            try {
                // Only a 2xx response deletes the local file; any other status leaves it for the
                // caller to remove.
                if (response != null && response.isSuccessful()) {
                    file.delete();
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void uploadCrashLogs(final String currentUid) {
        // Checked before submitting, so an empty folder never queues a task; synchronized covers
        // only this check and the submit, not the background work.
        if (!FileUtilsLite.isDirNotEmpty(crashDir)) {
            return;
        }
        JobWorker.submit_IO(new JobWorker.Task<Void>() {
            @Override
            public Void doInBackground() {
                deleteExpiredFiles(7);
                List<String> files = new ArrayList<>();
                String date = getDateString();
                // An empty or null uid falls back to this name; uid 42 gives crash_42_ followed by
                // the yyyyMMdd date and ".zip".
                String youke = "crash_youke_" + date + ".zip";
                String name;
                if (!TextUtils.isEmpty(currentUid)) {
                    name = "crash_" + currentUid + "_" + date + ".zip";
                } else {
                    name = youke;
                }
                String zipPath = crashDir + File.separator + name;
                // The zip is written inside the folder it packs.
                ZipUtils.zip(crashDir, zipPath);
                File zipFile = new File(zipPath);
                if (zipFile.exists()) {
                    files.add(zipFile.getAbsolutePath());
                }
                if (!files.isEmpty()) {
                    HashMap<String, String> extraInfo = new HashMap<>();
                    // uid may be null here when the fallback name was used.
                    extraInfo.put("uid", currentUid);
                    extraInfo.put("time", date);
                    extraInfo.put("type", "crash");
                    uploadFiles(files, extraInfo);
                }
                // Runs even when the upload failed, so a failed zip is not retried;
                // deleteRecursively does nothing if uploadFile already removed the file.
                deleteRecursively(zipFile);
                return null;
            }
        });
    }

}
