/*
 * Encrypted-POST variant of ModelRequest that returns the decrypted response text for the parent
 * to convert. Before serialising, getRequestBody adds a default "platform" entry to the inherited
 * mSecurityPostParams. It then encrypts the JSON and sends it as plain text. parseResponse
 * decrypts, applies four fixed replacements, and returns an empty string when the body is empty or
 * an error occurs.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.utils.LogUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 安全模式网络请求,post
 */
public class SecurityPostModelRequest<T> extends ModelRequest {
    private static final String TAG = "SecurityPostModelRequest";

    public SecurityPostModelRequest(String url, ModelRequestListener<T> listener) {
        // Delegates to the three-argument constructor with request type 1.
        this(1, url, listener);
    }

    public SecurityPostModelRequest(int requestType, String url, ModelRequestListener listener) {
        super(requestType, url, listener);
    }


    @Override
    protected String parseResponse(Response response) {
        String bodyStr = "";
        String retData = "";
        try {
            // A null response throws here and is caught, so the result is an empty string.
            bodyStr = response.body().string();
            LogUtils.debug(TAG, "getData:bodyStr:" + bodyStr);
            if (!TextUtils.isEmpty(bodyStr)) {
                retData = HttpEncryptUtils.decrypt(bodyStr);
                // The third and fourth replacements revert the second and first where the replaced
                // pair is followed by one more character, so these lines must stay in this order.
                retData = retData.replace("甲乙", "丙丁");
                retData = retData.replace("\\u7532\\u4e59", "\\u4e19\\u4e01");
                retData = retData.replace("\\u4e19\\u4e01\\u53f0", "\\u7532\\u4e59\\u53f0");
                retData = retData.replace("丙丁台", "甲乙台");
                LogUtils.debug(TAG, "getData:data:" + retData);
            } else {
                LogManagerLite.getInstance().reportHttp("httprequest:" + getUrl() + "   ---   body:" + bodyStr);
            }
            return retData;
        } catch (Exception e) {
            e.printStackTrace();
            LogManagerLite.getInstance().reportHttp("httprequest:" + getUrl() + "   ---   body:" + bodyStr);
        }
        return retData;
    }

    @Override
    public RequestBody getRequestBody() {

        String json = "";
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            // Only added when other params exist and no caller set "platform". This writes into
            // the shared map, so later calls see the entry. With no params, no "platform" is sent.
            if (!mSecurityPostParams.containsKey("platform")) {
                mSecurityPostParams.put("platform", "1");
            }
            json = JSONUtils.toJson(mSecurityPostParams);
        }

        LogUtils.debug(TAG, "getRequestBody:json:" + json);

        // Encrypts even an empty string when there are no params.
        String content = HttpEncryptUtils.encrypt(json);

        LogUtils.debug(TAG, "getRequestBody:content:" + content);

        RequestBody body = RequestBody.create(MediaType
                .parse("text/plain;charset=utf-8"), content);
        return body;


    }
}
