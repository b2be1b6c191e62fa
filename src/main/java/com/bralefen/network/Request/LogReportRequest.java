/*
 * Sends a log text synchronously to a fixed log endpoint, with tag, uid and priority in the query
 * string. getRequestBody supplies the stored text as UTF-8 plain text when HttpClient.buildRequest
 * assembles the request. send executes the call on the current thread, ignores the reply and
 * closes it.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogReportRequest extends HttpRequest {

    private String body = "";

    public LogReportRequest(String tag, String uid, int priority, String body, HttpListener r) {
        super(1, "http://logreport.example/greeting?tag=" + tag + "&uid=" + uid + "&priority=" + priority + "&debug=false", r);
        this.body = body;
    }

    @Override
    public RequestBody getRequestBody() {
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), body);
        return requestBody;
    }

    /**
     * Blocks the calling thread until the reply arrives; IO errors are only printed and are not
     * passed to the listener.
     */
    public void send(){
        Request request = HttpClientNative.prepareRequest(HttpClient.buildRequest(this));
        Call call = HttpClientNative.getInstance().getClient().newCall(request);
        Response response = null;
        try {
            response = call.execute();
            if (response == null) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the response releases its body and connection even though the content is
            // never read.
            if (response != null) {
                response.close();
            }
        }
    }
}
