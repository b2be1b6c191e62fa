/*
 * Turns an HTTP reply into a typed model for a ModelRequestListener. onResponse checks the status,
 * reads the body through parseResponse, parses it as JSON and records the server time. It then
 * runs parseData, which gets its target type from modelType, and the errno decides between
 * notifySuccess and notifyFailure. Subclasses can override parseResponse and parseData to change
 * how the body is read and decoded.
 */
package com.bralefen.network.Request;

import com.engine.utils.JSONUtils;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.utils.LivingLog;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * A request whose reply {errno, errmsg, data, time} becomes a model: "data" is read by Gson into
 * the type the listener names (new ModelRequestListener<Bean>() {...}), or the class given by
 * setClassInfo. errno 0 is success.
 */
public class ModelRequest<T> extends HttpRequest<T> {
    /**
     * May be null; then both notify methods return without calling anything, though failures are
     * still logged.
     */
    protected ModelRequestListener<T> listener;
    protected Class<?> classInfo;

    public ModelRequest(String url, ModelRequestListener<T> listener) {
        this(0, url, listener);
    }

    public ModelRequest(int method, String url, ModelRequestListener<T> listener) {
        super(method, url, null);
        this.listener = listener;
    }

    public void setClassInfo(Class<?> classInfo) {
        this.classInfo = classInfo;
    }

    /**
     * The reply text; subclasses decode it.
     */
    protected String parseResponse(Response response) {
        try {
            return response.body() != null ? response.body().string() : "";
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The model of a reply; by default Gson reads its "data".
     */
    protected T parseData(JSONObject json) {
        Type type = modelType();
        Object data = json.opt("data");
        // The type is compared by identity, so only exactly BaseBean takes this path. The check
        // comes before the null-data test, so a reply with no data still yields a bean that
        // carries errno and errmsg.
        if (type == com.lidroid.xutils.BaseBean.class) {
            // A BaseBean is the reply itself: its errno, errmsg and "data" as text.
            com.lidroid.xutils.BaseBean bean = new com.lidroid.xutils.BaseBean();
            bean.errno = json.optInt("errno");
            bean.errmsg = json.optString("errmsg");
            bean.data = data == null || data == JSONObject.NULL ? null : data.toString();
            return (T) bean;
        }
        // With no type, or with missing or JSON-null data, the model is null; it still reaches
        // onResponse when errno is 0.
        if (type == null || data == null || data == JSONObject.NULL) {
            return null;
        }
        return JSONUtils.fromJson(data.toString(), type);
    }

    private Type modelType() {
        if (listener != null) {
            // Only the interfaces the listener's own class declares are searched, as with an
            // anonymous new ModelRequestListener<Bean>(){}. A type argument that is itself a type
            // variable is skipped, and classInfo is used instead.
            for (Type t : listener.getClass().getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ModelRequestListener.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                        return arg;
                    }
                }
            }
        }
        return classInfo;
    }

    protected void notifyFailure(final HttpError error, final int errno, final String msg, String body, final T data) {
        // Logged before the null-listener check, so every failure is logged even when no one
        // listens.
        LivingLog.log("http", "Failure = " + error + " errno = " + errno + " msg = " + msg + " url = " + getUrl() + " body = " + body);
        if (listener == null) {
            return;
        }
        // On the main thread, a null error becomes an HttpError built from msg and errno, and a
        // null msg becomes an empty string.
        postOnMain(new Runnable() {
            @Override
            public void run() {
                // (never a null error or message: Kotlin listeners take both as non-null)
                listener.onFailure(error != null ? error : new HttpError(msg, errno), errno, msg != null ? msg : "", data);
            }
        });
    }

    protected void notifySuccess(final T data) {
        if (listener == null) {
            return;
        }
        // Runs on the thread that called notifySuccess, before onResponse is posted to the main
        // thread.
        listener.onAsyncResponse(data);
        postOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(data);
            }
        });
    }

    @Override
    public void onFailure(HttpError e) {
        super.onFailure(e);
        // If retrysuccess is set after the superclass has handled the failure, the listener hears
        // nothing.
        if (retrysuccess) {
            return;
        }
        notifyFailure(e, -1, null, null, null);
    }

    @Override
    public void onResponse(Response response) {
        if (!response.isSuccessful()) {
            notifyFailure(new HttpError("", 1), -1, null, null, null);
            return;
        }
        String body = parseResponse(response);
        // An empty or unreadable reply is reported as a failure.
        if (body == null || body.isEmpty()) {
            notifyFailure(new HttpError("", 2), -1, null, body, null);
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            notifyFailure(new HttpError("", 2), -1, null, body, null);
            return;
        }
        long time = json.optLong("time");
        if (time > 0) {
            HttpUtilsLite.setServerTime(time);
        }
        // errno falls back to code, then to -1. A reply of {"code":0} counts as success; a reply
        // with neither key gets -1 and fails.
        int errno = json.optInt("errno", json.optInt("code", -1));
        T data;
        try {
            data = parseData(json);
        } catch (Exception e) {
            notifyFailure(new HttpError(e), 2, "解析失败", body, null);
            return;
        }
        if (errno != 0) {
            // Parsing ran first, so a failure still carries whatever model the data decoded to.
            notifyFailure(null, errno, json.optString("errmsg", null), body, data);
        } else {
            notifySuccess(data);
        }
    }
}
