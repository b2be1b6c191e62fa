/*
 * Handles voice clips through one shared instance. Sending hands the message to
 * MsgSender.doSendMessage. Downloading enqueues a GET on the shared OkHttp client from
 * HttpClientNative, streams the body to the given file, and reports the outcome to the single load
 * listener. Results arrive on OkHttp's callback thread, except for a malformed URL, which is
 * reported at once on the caller's thread.
 */
package com.qihoo.qchatkit.audio.dealing;

import com.bralefen.network.HttpClientNative;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchatkit.agent.MsgSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/** Voice clips of the group chat: sends a recorded one, fetches a received one to play it. */
public class GroupAudioMsgDealing {
    private static final GroupAudioMsgDealing INSTANCE = new GroupAudioMsgDealing();
    /**
     * Only one listener is held; setting a new one replaces the previous one, and null silences
     * reports.
     */
    private GroupAudioLoadListener loadListener;

    public static GroupAudioMsgDealing getInstance() {
        return INSTANCE;
    }

    public void setLoadListener(GroupAudioLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /** A recorded clip goes out as it is kept. */
    public void sendAudio(Message message) {
        MsgSender.getInstance().doSendMessage(message);
    }

    /** Fetches url into path and tells the listener. */
    public void downloadAudio(final int msgId, final String url, final String path) {
        Request request;
        try {
            // Request.Builder.url throws on a malformed URL, and this is reported as a failed
            // download.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            done(false, msgId, url, path);
            return;
        }
        HttpClientNative.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(false, msgId, url, path);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                if (response.isSuccessful() && response.body() != null) {
                    File file = new File(path);
                    // Creates any missing folders on the path before the file is opened.
                    file.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        // InputStream.read returns -1 at the end of the stream, which ends the
                        // copy.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        ok = true;
                    } catch (IOException e) {
                        ok = false;
                    }
                }
                // The response is closed on every path, including non-2xx answers and answers with
                // no body.
                response.close();
                done(ok, msgId, url, path);
            }
        });
    }

    private void done(boolean succ, int msgId, String url, String path) {
        // Read once into a local, so that a concurrent setLoadListener cannot switch or null the
        // listener between the check and the call.
        GroupAudioLoadListener l = loadListener;
        if (l != null) {
            l.onLoadResult(succ, msgId, url, path);
        }
    }
}
