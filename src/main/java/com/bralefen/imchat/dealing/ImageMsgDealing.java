/*
 * Sends image messages one upload at a time and maps remote image urls to cache paths. addTask
 * queues a SendImageTask and starts it only when none is running. The task uploads its file
 * through upload. On success it writes the remote url with the width and height into the message's
 * url2, stores that field, hands the message to ImDealing to send, then calls next. On failure it
 * stores status 2 and posts a copy of the message instead. running is the task whose upload is
 * under way, and every queue change holds the instance lock.
 */
package com.bralefen.imchat.dealing;

import com.bralefen.imchat.api.MsgManager;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;
import java.util.ArrayDeque;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image messages: the local file is uploaded first (one at a time), then the message goes out
 * with the remote url added to url2 ({"width", "height", "url"}). Received images are kept under
 * the cache folder, named after their url.
 */
public class ImageMsgDealing {
    private static final ImageMsgDealing instance = new ImageMsgDealing();

    private final ArrayDeque<SendImageTask> tasks = new ArrayDeque<>();
    /**
     * The task whose upload is under way, or null once the queue ran dry; addTask uses it to
     * decide whether to start one.
     */
    private SendImageTask running;

    public static ImageMsgDealing getInstance() {
        return instance;
    }

    public interface UploadListener {
        void onUploaded(String url);

        void onFailed();
    }

    /** Uploads a file to the image server; the listener gets its url. */
    public static void upload(File file, final UploadListener listener) {
        // onFailed is called both on an HTTP error and when the answer has no data object or an
        // empty data.url, so onUploaded only ever gets a non-empty url.
        JsonRequest request = new JsonRequest(1, HttpConstant.Other.imageUploadUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                String url = data == null ? "" : data.optString("url");
                if (url.isEmpty()) {
                    listener.onFailed();
                } else {
                    listener.onUploaded(url);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                listener.onFailed();
            }
        }) {
            @Override
            public RequestBody getRequestBody() {
                // The body is built when the request asks for it: the whole file goes in the
                // multipart part named file, under the file's own name.
                return new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
            }
        };
        request.setRetry(false);
        HttpClient.addRequest(request);
    }

    public static class SendImageTask {
        final MessageBean message;
        final String localPath;
        final int width;
        final int height;

        public SendImageTask(MessageBean message, String localPath, int width, int height) {
            this.message = message;
            this.localPath = localPath;
            this.width = width;
            this.height = height;
        }

        void run() {
            upload(new File(localPath), new UploadListener() {
                @Override
                public void onUploaded(String url) {
                    try {
                        message.setUrl2(new JSONObject().put("width", width).put("height", height).put("url", url).toString());
                    } catch (JSONException ignored) {
                    }
                    MsgManager.getInstance().update(message, "url2");
                    ImDealing.getInstance().send(message);
                    // Both branches end in next; without it running would stay set, addTask would
                    // only queue, and every later image would wait for ever.
                    getInstance().next();
                }

                @Override
                public void onFailed() {
                    message.setStatus(2);
                    MsgManager.getInstance().update(message, "status");
                    EventBusManager.getInstance().getEventBus().post(message.clone());
                    getInstance().next();
                }
            });
        }
    }

    public synchronized void addTask(SendImageTask task) {
        tasks.add(task);
        if (running == null) {
            next();
        }
    }

    private void next() {
        SendImageTask task;
        synchronized (this) {
            // Polling and setting running under one lock keeps addTask from starting a second task
            // in between. An empty queue leaves running null, so the next addTask starts at once.
            // task.run is called outside the lock.
            running = task = tasks.poll();
        }
        if (task != null) {
            task.run();
        }
    }

    public synchronized void clearTasks() {
        tasks.clear();
    }

    public String getLocalPath(String remote) {
        // The name is the hex of the url's String hash, so the same url always maps to the same
        // file: "abc" hashes to 96354 and gives .../im_image/17862. A null remote is hashed as the
        // text null.
        return FileUtilsLite.getCacheDirPath() + "/im_image/" + Integer.toHexString(String.valueOf(remote).hashCode());
    }

    public String getThumbnailPath(String remote) {
        return getLocalPath(remote) + "_thumb";
    }
}
