/*
 * Posts a JSON body to the app log endpoint, once for each existing file, with the user token as a
 * cookie, and deletes each file the server accepts.
 */
package com.engine.logfile;

import android.text.TextUtils;

import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.user.UserUtilsLite;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UploadFilesUtils {

    /**
     * Starts true and only a failed send makes it false; empty paths and missing files are
     * skipped, so a null or empty list, or one where no file exists, returns true. Example:
     * [missing, ok, failing] gives false.
     */
    public static boolean uploadAll(List<String> files, JSONObject postData) {
        boolean done = true;
        if (files != null && !files.isEmpty()) {
            for (String picPath : files) {
                if (TextUtils.isEmpty(picPath)) {
                    continue;
                }
                File file = new File(picPath);
                if (!file.exists()) {
                    continue;
                }
                if (!uploadFile(file, postData)) {
                    done = false;
                }
            }
        }
        return done;
    }

    /**
     * The request body is postData alone; the file is used only to delete it after acceptance.
     * Acceptance needs a 2xx status and a non-empty JSON body whose errno is 0; optInt returns 0
     * when errno is absent, so a body without it also counts as accepted.
     */
    public static boolean uploadFile(File file, JSONObject postData) {
        try {
            String url = HttpConstant.Other.appLogPutsUrl;
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                    postData.toString());
            Request.Builder bd = new Request.Builder();
            bd.url(url);
            bd.addHeader("Cookie", "token=" + UserUtilsLite.getToken());
            bd.post(body);
            Request request = bd.build();
            OkHttpClient client = HttpClientNative.getInstance().getClient();
            Call call = client.newCall(request);
            // Synchronous, so callers must be on a background thread.
            Response response = call.execute();
            try {
                if (response != null && response.isSuccessful()) {
                    String resp = response.body().string();
                    if (!TextUtils.isEmpty(resp)) {
                        JSONObject object = new JSONObject(resp);
                        if (0 == object.optInt("errno")) {
                            file.delete();
                            return true;
                        }
                    }
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
            // Reached for a non-2xx status, an empty body or a non-zero errno; the finally block
            // closes the response first.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
