/*
 * Sends an HTTP request whose reply is parsed as JSON and handed to a JsonRequestListener.
 * onResponse parses the body and stores a positive "time" field as server time. It then reads
 * errno, falling back to "code": zero goes to notifySuccess, and any other value goes to
 * notifyFailure, as do missing or unparsable bodies. notifyFailure posts user-state events for
 * errno 1105, and for 1104 when logged in, reports the failure to the log manager, and then calls
 * onError on the main thread. On success, async listeners get onSuccessAsync on the delivering
 * thread first, then onSuccess on the main thread.
 */
package com.bralefen.network.Request;

import com.engine.logfile.LogManagerLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.UserStateBean;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends HttpRequest<JSONObject> {
    private final static String TAG = "JsonRequest";
    public JsonRequestListener listener;

    public JsonRequest(String url,JsonRequestListener l) {
        this(0, url, l);
    }

    public JsonRequest(int method, String url, JsonRequestListener l) {
        super(method, url, null);
        this.listener = l;
    }

    /**
     * Returns null when "errmsg" is absent, so onError may receive a null message.
     */
    private String parseErrMsg(JSONObject jsonObj) {
        try {
            return jsonObj.getString("errmsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private int parseErrno(JSONObject jsonObj) {
        // Stays -1 when neither "errno" nor "code" can be read; being nonzero, such replies are
        // treated as failures.
        int errno = -1;
        try {
            errno = jsonObj.getInt("errno");
        } catch (JSONException e) {
            try {
                errno = jsonObj.getInt("code");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return errno;
    }

    protected void notifyFailure(final HttpError error, final int errno, final String msg, final JSONObject data) {
        LivingLog.log("http", "Failure = " + (error == null ? "null" : error.toString()) + " errno = " + errno + " msg = " + msg);
        if(errno == 1105) {
            UserStateBean userStateBean = new UserStateBean(34);
            userStateBean.errno = errno;
            userStateBean.errmsg = msg;
            // Only onResponse passes errno 1105, and it always supplies the parsed reply as data,
            // so data is non-null here.
            JSONObject dataObj = data.optJSONObject("data");
            if(dataObj != null) {
                userStateBean.data = dataObj.toString();
            }
            EventBusManager.getInstance().getUserBus().post(userStateBean);
        }else if(errno == 1104 && UserUtilsLite.isLoggedIn()){
            UserStateBean userStateBean = new UserStateBean(39);
            userStateBean.errno = errno;
            EventBusManager.getInstance().getUserBus().post(userStateBean);
        }
        LogManagerLite.getInstance().reportHttp(LogManagerLite.getInstance().buildLogMessage(getRequestData(), null, errno, msg));
        postOnMain(new Runnable() {
            @Override
            public void run() {
                // The listener is checked again when the runnable runs, because setListener may
                // clear it after the post.
                if (listener == null) {
                    return;
                }
                listener.onError(error, errno, msg, data);
            }
        });
    }

    protected void notifySuccess(final JSONObject data) {
        // onSuccessAsync runs synchronously on the thread that delivered the response, before
        // onSuccess is queued for the main thread.
        if (listener != null && listener instanceof JsonAsyncRequestListener) {
            ((JsonAsyncRequestListener) listener).onSuccessAsync(data);
        }
        if (listener == null) {
            return;
        }
        postOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onSuccess(data);
            }
        });
    }

    protected JSONObject parseResponse(Response response) {
        JSONObject obj = null;
        try {
            String string = response.body() != null ? response.body().string() : "";
            // 替换返回内容中的名称，“示例台”保持不变
            string = string.replace("示例", "咿呀").replace("\\u793a\\u4f8b", "\\u54bf\\u5440").replace("\\u54bf\\u5440\\u53f0", "\\u793a\\u4f8b\\u53f0").replace("咿呀台", "示例台");
            // A JSON or IO failure leaves obj null, which onResponse reports as HttpError code 2.
            obj = new JSONObject(string);
        } catch (JSONException e) {
        } catch (IOException e) {
        }
        return obj;
    }

    public void setListener(JsonRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(HttpError e) {
        super.onFailure(e);
        // retrysuccess comes from the base class; when it is set, a retry has already succeeded
        // and this failure is not reported.
        if (retrysuccess) {
            return;
        }
        LivingLog.log("http", "Failure = " + (e == null ? "null" : e.toString()) + " errno = " + -1 + " msg = " + "");
        if (listener == null) {
            return;
        }
        LogUtils.log(TAG, "onFailure:e:" + e);

        notifyFailure(e, -1, null, null);
    }

    @Override
    public void onResponse(Response response) {
        // Without a listener the body is never parsed, so the server time is not updated either.
        if (listener == null) {
            return;
        }
        if (response == null) {
            notifyFailure(new HttpError("", 1), -1, null, null);
            return;
        }

        JSONObject jsonObj = parseResponse(response);
        LogUtils.log(TAG, "onResponse:jsonObj:" + jsonObj);
        LivingLog.log("http", "url = " + getUrl());
        if (jsonObj == null) {
            notifyFailure(new HttpError("", 2), -1, null, null);
            return;
        }

        // optLong yields 0 when "time" is missing or not numeric, and the check skips that case.
        long time = jsonObj.optLong("time");
        if (time > 0) {
            HttpUtilsLite.setServerTime(time);
        }
        LivingLog.log("http", "response = " + jsonObj.toString());
        int errno = parseErrno(jsonObj);
        if (errno != 0) {
            notifyFailure(null, errno, parseErrMsg(jsonObj), jsonObj);
        } else {
            notifySuccess(jsonObj);
        }
    }
}
