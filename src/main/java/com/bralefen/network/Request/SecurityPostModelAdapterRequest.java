/*
 * Encrypted-POST variant of ModelAdapterRequest. It sends the inherited mSecurityPostParams map as
 * encrypted JSON text. It returns the decrypted response text, after four fixed replacements, for
 * the parent's parser to turn into a model. An empty body or a failure yields an empty string, and
 * both are logged.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.bean.feed.IParser;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.utils.LogUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 安全模式网络请求,post
 */
public class SecurityPostModelAdapterRequest<T> extends ModelAdapterRequest<T> {

    public SecurityPostModelAdapterRequest(String url) {
        // Passes only request type 1 and the URL, with no listener or parser.
        super(1, url);
    }

    public SecurityPostModelAdapterRequest(int requestType, String url, ModelRequestListener listener, IParser parser) {
        super(requestType, url, listener, parser);
    }


    @Override
    protected String parseResponse(Response response) {
        // Kept outside the try so the report in the catch can include the raw body.
        String bodyStr = "";
        String retData = "";
        try {
            // There is no null check on response. A null response throws here, is caught, and
            // gives an empty result.
            bodyStr = response.body().string();
            LogUtils.debug("SecurityPostModelAdapte", "getData:bodyStr:" + bodyStr);
            if (!TextUtils.isEmpty(bodyStr)) {
                retData = HttpEncryptUtils.decrypt(bodyStr);
                // The order matters: the third and fourth replacements undo the second and first
                // where the replaced text is followed by one more character or escape.
                retData = retData.replace("甲乙", "丙丁");
                retData = retData.replace("\\u7532\\u4e59", "\\u4e19\\u4e01");
                retData = retData.replace("\\u4e19\\u4e01\\u53f0", "\\u7532\\u4e59\\u53f0");
                retData = retData.replace("丙丁台", "甲乙台");
                LogUtils.debug("SecurityPostModelAdapte", "getData:data:" + retData);
            } else {
                // An empty body is reported, and the empty retData is returned.
                LogManagerLite.getInstance().reportHttp("httprequest:" + getUrl() + "   ---   body:" + bodyStr);
            }
            return retData;
        } catch (Exception e) {
            // The empty return value is reported as a failure by ModelRequest.onResponse.
            e.printStackTrace();
            LogManagerLite.getInstance().reportHttp("httprequest:" + getUrl() + "   ---   body:" + bodyStr);
        }
        return retData;
    }

    @Override
    public RequestBody getRequestBody() {

        String json = "";
        // Null or empty params still produce a request, with an encrypted empty string as the
        // body.
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            json = JSONUtils.toJson(mSecurityPostParams);
        }

        LogUtils.debug("SecurityPostModelAdapte", "getRequestBody:json:" + json);

        String content = HttpEncryptUtils.encrypt(json);

        LogUtils.debug("SecurityPostModelAdapte", "getRequestBody:content:" + content);

        RequestBody body = RequestBody.create(MediaType
                .parse("text/plain;charset=utf-8"), content);
        return body;


    }
}
