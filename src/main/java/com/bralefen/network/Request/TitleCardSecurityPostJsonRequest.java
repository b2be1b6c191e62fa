/*
 * Encrypted-POST JSON request that also asks for an octet-stream Accept header. The request body
 * is the encrypted JSON of mSecurityPostParams, labelled application/json, and unlike the
 * plain-text variants nothing is logged. Replies are decrypted, given four fixed replacements and
 * parsed into a JSONObject. On an empty body or any error it logs a report and returns null.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.network.utils.HttpEncryptUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 安全模式网络请求,post
 */
public class TitleCardSecurityPostJsonRequest extends JsonRequest {

    public TitleCardSecurityPostJsonRequest(String url, JsonRequestListener listener) {
        super(1, url, listener);
    }

    @Override
    public Headers getRequestHeaders() {
        // Adds the header before building, so it appears in the headers the parent returns.
        addHeader("Accept", "application/octet-stream");
        return super.getRequestHeaders();
    }

    @Override
    protected JSONObject parseResponse(Response response) {
        if (response == null) {
            return null;
        }

        // Declared outside the try so the failure report can show the raw body.
        String bodyStr = "";
        try {
            JSONObject mJson = null;
            bodyStr = response.body().string();
            if (!TextUtils.isEmpty(bodyStr)) {
                String bodyStr2 = HttpEncryptUtils.decrypt(bodyStr);
                // The third and fourth replacements revert the second and first where the pair is
                // followed by one more character, so the order must be kept.
                bodyStr2 = bodyStr2.replace("甲乙", "丙丁");
                bodyStr2 = bodyStr2.replace("\\u7532\\u4e59", "\\u4e19\\u4e01");
                bodyStr2 = bodyStr2.replace("\\u4e19\\u4e01\\u53f0", "\\u7532\\u4e59\\u53f0");
                bodyStr2 = bodyStr2.replace("丙丁台", "甲乙台");
                mJson = new JSONObject(bodyStr2);
            } else {
                LogManagerLite.getInstance().reportHttp("httprequest:" + getUrl() + "   ---   body:" + bodyStr);
            }
            return mJson;
        } catch (Exception e) {
            LogManagerLite.getInstance().reportHttp("httprequest:" + getUrl() + "   ---   body:" + bodyStr + "   ---   e:" + e.toString());
        }
        return null;
    }

    @Override
    public RequestBody getRequestBody() {

        String json = "";
        // With no params, an encrypted empty string is still sent.
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            json = JSONUtils.toJson(mSecurityPostParams);
        }

        String jcontent = HttpEncryptUtils.encrypt(json);
        RequestBody body = RequestBody.create(MediaType
                .parse("application/json"), jcontent);
        return body;
    }


}
