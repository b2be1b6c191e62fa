/*
 * Uploads a cover file with OkHttp and stores the returned url in the bean. upload checks the
 * file, marks the bean uploading and posts the file as a multipart form. Whatever the outcome, it
 * moves to the main thread to clear the flag, then either sets the url and calls onUploaded or
 * calls onUploadFailed.
 */
package com.bralefen.main.prepare;

import com.bralefen.constant.CommonHttpConstant;
import com.bralefen.thread.ThreadUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the cover picked on the prepare page and keeps its url in the bean.
 */
public class PreparePhotoUploadManager {
    /** The upload failed or the cover is uploaded. Both on the main thread. */
    public interface UploadStateCallBack {
        void onUploadFailed();

        void onUploaded();
    }

    /**
     * One instance and one client serve every upload, so OkHttp's connection pool is shared among
     * them.
     */
    private static final PreparePhotoUploadManager INSTANCE = new PreparePhotoUploadManager();
    private final OkHttpClient client = new OkHttpClient();

    public static PreparePhotoUploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(final PreparePhotoBean bean, final UploadStateCallBack callBack) {
        File file = bean.getSourcePath() == null ? null : new File(bean.getSourcePath());
        // A missing path or file fails at once on the caller's thread, before the bean is marked
        // uploading.
        if (file == null || !file.exists()) {
            callBack.onUploadFailed();
            return;
        }
        bean.setUploading(true);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        client.newCall(new Request.Builder().url(CommonHttpConstant.Other.upFileUrl).post(body).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        finish(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String url = null;
                        try {
                            // The status code is not read: any reply whose body is JSON with a
                            // non-empty data.url counts as uploaded, and a body that does not
                            // parse leaves url null.
                            JSONObject data = new JSONObject(response.body().string()).optJSONObject("data");
                            url = data == null ? null : data.optString("url", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish(url);
                    }

                    private void finish(final String url) {
                        ThreadUtils.runOnUiThread(() -> {
                            bean.setUploading(false);
                            // An empty url fails like a missing one, and uploading is cleared
                            // before either callback, so callbacks see the bean idle.
                            if (url == null || url.isEmpty()) {
                                callBack.onUploadFailed();
                            } else {
                                bean.setHttpUrl(url);
                                callBack.onUploaded();
                            }
                        });
                    }
                });
    }
}
