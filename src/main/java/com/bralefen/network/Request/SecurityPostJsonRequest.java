/*
 * Sends an encrypted POST body and decrypts the reply into a JSONObject. getRequestBody serialises
 * the inherited mSecurityPostParams map to JSON, encrypts it and sends it as plain text.
 * parseResponse reverses this: it decrypts the body and applies four fixed string replacements
 * before parsing. Empty bodies and any failure are reported through LogManagerLite, and the method
 * returns null.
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

import org.json.JSONObject;

/**
 * 安全模式网络请求,post
 */
public class SecurityPostJsonRequest extends JsonRequest {

    public SecurityPostJsonRequest(String url) {
        // Request type 1 with no listener; the caller must supply one elsewhere to receive the
        // result.
        super(1, url, null);
    }

    public SecurityPostJsonRequest(String url, JsonRequestListener listener) {
        super(1, url, listener);
    }


    @Override
    protected JSONObject parseResponse(Response response) {
        if (response == null) {
            return null;
        }

        // Declared outside the try so the failure report can include whatever body was read.
        String bodyStr = "";
        try {
            JSONObject mJson = null;
            bodyStr = response.body().string();
            if (!TextUtils.isEmpty(bodyStr)) {
                String bodyStr2 = HttpEncryptUtils.decrypt(bodyStr);
                // The replacements run in a fixed order. The third reverses the second wherever
                // its output is followed by a further escape, and the fourth does the same for the
                // first, so reordering them changes the result. The escaped patterns match literal
                // backslash text in the decrypted string.
                bodyStr2 = bodyStr2.replace("甲乙", "丙丁");
                bodyStr2 = bodyStr2.replace("\\u7532\\u4e59", "\\u4e19\\u4e01");
                bodyStr2 = bodyStr2.replace("\\u4e19\\u4e01\\u53f0", "\\u7532\\u4e59\\u53f0");
                bodyStr2 = bodyStr2.replace("丙丁台", "甲乙台");
                mJson = new JSONObject(bodyStr2);
            } else {
                // An empty body is reported, and mJson stays null.
                LogManagerLite.getInstance().reportHttp("httprequest:" + getUrl() + "   ---   body:" + bodyStr);
            }
            return mJson;
        } catch (Exception e) {
            // Decryption, replacement and JSON parsing errors all end here and return null.
            LogManagerLite.getInstance().reportHttp("httprequest:" + getUrl() + "   ---   body:" + bodyStr + "   ---   e:" + e.toString());
        }
        return null;
    }

    @Override
    public RequestBody getRequestBody() {
        String json = "";
        // With null or empty params, an empty string is still encrypted and sent.
        if (mSecurityPostParams != null && mSecurityPostParams.size() > 0) {
            json = JSONUtils.toJson(mSecurityPostParams);
        }

        LogUtils.debug("SecurityPostJsonRequest", "getRequestBody:onFailure:json:" + json);

        String jcontent = HttpEncryptUtils.encrypt(json);

        LogUtils.debug("SecurityPostJsonRequest", "getRequestBody:onFailure:jcontent:" + jcontent);

        RequestBody body = RequestBody.create(MediaType
                .parse("text/plain;charset=utf-8"), jcontent);
        return body;

    }
}
