/*
 * Collects app, device and room details as JSON and sends them back to a page script in a WebView.
 * sendResult and sendResultWithStatus gather the data on an IO worker from JobWorker, choosing
 * sections from the request's "scope". They hand the wrapped result to callJsCallback, which moves
 * to the UI thread to run the named JavaScript function. The hardware flag set through setHardware
 * is stored on the instance and read each time app info is built.
 */
package com.bralefen.dispatch;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.location.Location;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpUtils;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.ExtraInfo;
import com.bralefen.utils.HeadSetReceiver;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.Utils;
import com.shumei.ShumeiUtilsLite;

import java.net.URLEncoder;

import org.json.JSONObject;

public class H5ParamsManager {
    private WebView webView;
    /**
     * Reported as "is_hardware" in every app section, and stays true until setHardware changes it.
     */
    private boolean hardware = true;

    public H5ParamsManager(WebView webView) {
        this.webView = webView;
    }

    private JSONObject getAppInfo() throws Exception {
        ExtraInfo info = HttpUtils.getExtraInfo();
        JSONObject object = new JSONObject();
        object.put("sys_name", "Android");
        // Brand, model and OS release are URL-encoded as UTF-8, so a space becomes "+", while the
        // remaining fields go in unencoded.
        object.put("device_brand", URLEncoder.encode(Build.BRAND, "utf-8"));
        object.put("device_model", URLEncoder.encode(DeviceUtils.model, "utf-8"));
        object.put("app_version", info.version);
        object.put("sys_version", URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
        object.put("cpu_info", Utils.getCpuInfo());
        object.put("channel", AppEnvLite.getChannel());
        object.put("ip", Utils.getIpAddress());
        object.put("network_type", info.network);
        object.put("city", Location.getCity());
        object.put("province", Location.getProvince());
        object.put("lat", Location.getLatitude());
        object.put("lng", Location.getLongitude());
        object.put("is_hardware", hardware);
        return object;
    }

    private JSONObject getDeviceInfo() throws Exception {
        JSONObject object = new JSONObject();
        object.put("device_id", Utils.getDeviceId());
        object.put("smid", ShumeiUtilsLite.getSmid());
        object.put("is_camera_front", PreferenceManager.isCameraFront());
        object.put("is_headset", HeadSetReceiver.isHeadsetConnected());
        return object;
    }

    private JSONObject getRoomInfo(RoomStatus status) throws Exception {
        JSONObject object = new JSONObject();
        object.put("clean", status.clean);
        object.put("record", status.record);
        return object;
    }

    public void callJsCallback(String callback, JSONObject result) {
        // WebView calls are posted to the UI thread because this method is reached from the IO
        // worker thread used by sendResultWithStatus.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                // An empty callback name ends here and nothing runs, even though
                // sendResultWithStatus only rejects null.
                if (!TextUtils.isEmpty(callback)) {
                    LogManagerLite.getInstance().reportEvent("H5ParamsManager--mJsCallBack:" + callback + " ,result:" + (result != null ? result.toString() : ""));
                    if (result != null) {
                        // The JSON text is passed through StringUtils.escapeForJs and wrapped in
                        // single quotes, so the page function receives one string argument rather
                        // than an object.
                        webView.loadUrl("javascript:" + callback + "('" + StringUtils.escapeForJs(result.toString()) + "')");
                    } else {
                        webView.loadUrl("javascript:" + callback + "()");
                    }
                }
            }
        });
    }

    public void sendResult(final String callback, final JSONObject params) {
        sendResultWithStatus(callback, params, null);
    }

    public void sendResultWithStatus(final String callback, final JSONObject params, final RoomStatus roomStatus) {
        if (callback == null) {
            LogManagerLite.getInstance().reportEvent("H5ParamsManager-- mJsCallBack is null");
            return;
        }
        // Gathering runs off the calling thread. Any exception while building the result is logged
        // and no callback is made, so the page gets no reply.
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sections are chosen by substring match on scope: "app,device" yields both,
                    // and "apps" still matches app. A missing or empty scope, or null params,
                    // falls through to the app section alone.
                    if (params != null && !TextUtils.isEmpty(params.optString("scope"))) {
                        String scope = params.optString("scope");
                        JSONObject data = new JSONObject();

                        if (scope.contains("app")) {
                            data.put("app", getAppInfo());
                        }

                        if (scope.contains("device")) {
                            data.put("device", getDeviceInfo());
                        }

                        // The room section needs both "room" in scope and a non-null roomStatus;
                        // sendResult always passes null, so a request through it never includes
                        // room.
                        if (scope.contains("room") && roomStatus != null) {
                            data.put("room", getRoomInfo(roomStatus));
                        }
                        callJsCallback(callback, JSBridgeUtil.buildResult(0, "", data));
                    } else {
                        JSONObject object = new JSONObject();
                        object.put("app", getAppInfo());
                        callJsCallback(callback, JSBridgeUtil.buildResult(0, "", object));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogManagerLite.getInstance().reportEvent("H5ParamsManager--exception:" + e.getMessage());
                }
            }
        });
    }

    public void setHardware(boolean hardware) {
        this.hardware = hardware;
    }

    public static class RoomStatus {
        public boolean clean;
        public boolean record;
    }
}
