/*
 * Hosts one transparent WebView over the room that shows a web plug-in page, and carries messages
 * both ways between that page and the room. init creates the view and registers the bridge, so
 * loads and pushes do nothing before it. Page calls are posted to the main thread and dispatched
 * by onBridgeCall to the H5PluginListener. Room events are wrapped as {cmd, data} and pushed into
 * the page. currentUrl gates every push, and loading stays true from loadUrl until the page
 * finishes or its main frame fails. loadRoom fetches the plug-in list, which sets the entry bar
 * and goes to the listener.
 */
package com.bralefen.h5plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bralefen.bean.AuchorBean;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.bean.WebAppLiveItemBean;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.JSONUtils;
import com.prinono.zego.bean.RoomH5Bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The room's web plug-ins (H5 panels over the live), switched on by the app's settings; a party room's plug-in asks
 * the room through ProomActionCallback to link, open a user's card or the gift panel.
 * <p>
 * One web view over the room shows the plug-in page. The page calls the bridge {@code LiveH5.postMessage(json)}
 * with {"cmd": ..., "data": {...}, "callbackId": ...}; the room's answers go back through
 * {@code window.onNativeMessage(json)}.
 */
public class H5PluginManager {
    /**
     * Preference key; a key that was never written reads as switched on.
     */
    private static final String KEY_ENABLED = "h5_plugin_enabled";
    /**
     * Name under which the Bridge object is exposed to the page's JavaScript, so the page calls
     * LiveH5.postMessage.
     */
    static final String BRIDGE = "LiveH5";

    public interface ProomActionCallback {
        void applyLink(@NonNull String proomId);

        void openMiniCard(AuchorBean targetAuthor);

        void openGiftPanel();

        void onAvatarFrameClick();
    }

    /**
     * Reads the preference on each call, so a changed setting is seen by the next check;
     * isH5PluginEnabled and isPluginEnabled return the same value.
     */
    public static boolean isEnabled() {
        return PreferenceManagerLite.getBoolean(KEY_ENABLED, true);
    }

    public static boolean isH5PluginEnabled() {
        return isEnabled();
    }

    public static boolean isPluginEnabled() {
        return isEnabled();
    }

    private final Activity activity;
    /**
     * Bridge calls arrive on a WebView background thread and are posted through this main-looper
     * handler, so onBridgeCall and the views it touches run on the UI thread; onDestroy empties
     * its queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared and refilled by onPluginList, so a second response replaces the list rather than
     * adding to it.
     */
    private final List<WebAppWatchLiveItemBean> pluginList = new ArrayList<>();
    private H5PluginListener listener;
    private PlayGameCallBack playGameCallBack;
    private WebView webView;
    private LinearLayout entryBar;
    /**
     * Address of the open page, or null when none is open; while null, sendJsonToJs and
     * setLayoutState do nothing.
     */
    private String currentUrl;
    private String roomId;
    private AuchorBean author;
    private AuchorBean user;
    /**
     * Set by loadUrl and cleared by onPageFinished, a main-frame error or close; isBusy and a
     * strict isPluginOpened read it.
     */
    private boolean loading;
    /**
     * Reported in the page's "info" answer; setLandscape also pushes each change to an open page
     * at once.
     */
    private boolean landscape;
    private boolean supportGuest;

    public H5PluginManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before any load: until then webView is null and loadUrl, showPlugin and
     * sendJsonToJs return without effect. The view starts hidden and fills root, and its
     * transparent background lets the live show through empty parts of the page.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init(RelativeLayout root, LinearLayout entryBar, H5PluginListener listener) {
        this.listener = listener;
        this.entryBar = entryBar;
        webView = new WebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), BRIDGE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the busy state begun by loadUrl, so isBusy turns false and a strict
                // isPluginOpened can succeed.
                loading = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the main page counts; a failed image or script inside the page
                // leaves the loading flag and the listener alone.
                if (request.isForMainFrame()) {
                    loading = false;
                    if (H5PluginManager.this.listener != null) {
                        H5PluginManager.this.listener.onLoadFailed(error.getErrorCode(), String.valueOf(error.getDescription()));
                    }
                }
            }
        });
        webView.setVisibility(View.GONE);
        root.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        // With no page open only the field changes, and the page reads it later through "info".
        sendEvent("landscape", landscape);
    }

    public void setPlayGameCallBack(PlayGameCallBack callBack) {
        this.playGameCallBack = callBack;
    }

    /**
     * Stored only and not pushed; the page sees these values the next time it calls "info".
     */
    public void setInfo(AuchorBean author, AuchorBean user, String roomId) {
        this.author = author;
        this.user = user;
        this.roomId = roomId;
    }

    public void setSupportGuest(boolean supportGuest) {
        this.supportGuest = supportGuest;
    }

    /** Asks the server for the anchor's plug-ins of this room; the listener hears the list. */
    public void loadRoom(final String roomId) {
        // Set before the request is sent, so "info" answers with this room while the list is still
        // on its way.
        this.roomId = roomId;
        JsonRequest request = new JsonRequest(HttpConstant.H5Plugin.authorMenuUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // A response without a data object changes nothing: the old list and the entry bar
                // stay as they were.
                if (data != null) {
                    onPluginList(data, roomId);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (listener != null) {
                    // Server and network errors reach the same onLoadFailed as page failures,
                    // carrying the server's errno.
                    listener.onLoadFailed(errno, msg);
                }
            }
        });
        request.addGetParameter("liveid", roomId);
        HttpClient.addRequest(request);
    }

    /**
     * Items that JSONUtils cannot turn into a bean are skipped, and an absent list leaves the list
     * empty. Example: three items, one unparsable, give two entries, a visible entry bar and a
     * listener call with those two.
     */
    void onPluginList(JSONObject data, String roomId) {
        pluginList.clear();
        JSONArray items = data.optJSONArray("list");
        for (int i = 0; items != null && i < items.length(); i++) {
            WebAppLiveItemBean item = JSONUtils.fromJson(WebAppLiveItemBean.class, items.optString(i));
            if (item != null) {
                pluginList.add(item);
            }
        }
        if (entryBar != null) {
            entryBar.setVisibility(pluginList.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (listener != null) {
            // The listener gets a copy, so the next load's clear does not empty the list it holds;
            // a missing url or topicId arrives as an empty string.
            listener.onWatchLiveItems(new ArrayList<>(pluginList), roomId, data.optString("url"), data.optString("topicId"));
        }
    }

    /**
     * Returns the field itself, which the next onPluginList clears and refills.
     */
    public List<WebAppWatchLiveItemBean> getPluginList() {
        return pluginList;
    }

    public void loadUrl(String url) {
        // With no view (before init or after onDestroy) or an empty address, the current page is
        // kept.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        currentUrl = url;
        // Marks the page busy and shows the view before loading, even when url is the page already
        // open.
        loading = true;
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    public void loadPlugin(String url) {
        loadUrl(url);
    }

    public void showPlugin(boolean show, String url) {
        // Showing reloads only for a different address. Hiding keeps the page and currentUrl, so
        // showPlugin(true, a), showPlugin(false, a), showPlugin(true, a) loads a once.
        if (show && !isSameUrl(url)) {
            loadUrl(url);
        }
        if (webView != null) {
            webView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isSameUrl(String url) {
        // A null url never matches, even when no page is open.
        return currentUrl != null && currentUrl.equals(url);
    }

    public boolean isPluginLoaded(String url) {
        return isSameUrl(url);
    }

    /** The page of url is shown; with strict it must also have finished loading. */
    public boolean isPluginOpened(String url, boolean strict) {
        return isSameUrl(url) && webView != null && webView.getVisibility() == View.VISIBLE && (!strict || !loading);
    }

    /** A page is still loading: another plug-in waits until it is done. */
    public boolean isBusy() {
        return loading;
    }

    /** The room's own page of the sync pull: a new address is loaded, none closes the page. */
    public void handleRoomH5(RoomH5Bean bean, boolean force) {
        String url = bean == null ? null : bean.getDefault_url();
        // A null bean or an empty default_url closes the page. Without force, the same address is
        // left alone so a repeated sync keeps the page's state; force reloads it.
        if (TextUtils.isEmpty(url)) {
            close();
        } else if (force || !isSameUrl(url)) {
            loadUrl(url);
        }
    }

    public void setLayoutState(boolean visible) {
        // Ignored while no page is open, so this never shows an empty view.
        if (webView != null && currentUrl != null) {
            webView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPkTypeEnabled(boolean disabled) {
        // The argument is sent as it is, as event {pkType: value}.
        sendEvent("pkType", disabled);
    }

    public void setRecording(boolean recording) {
        sendEvent("recording", recording);
    }

    /** A room message meant for the plug-in. */
    public void handlePluginMessage(JSONObject message) {
        // Pushed as {cmd: "message", data: message}; dispatchEvent and sendFaceUDataToJs do the
        // same under "event" and "faceu".
        sendJsonToJs(wrap("message", message));
    }

    public void dispatchEvent(JSONObject event) {
        sendJsonToJs(wrap("event", event));
    }

    public void sendFaceUDataToJs(JSONObject data) {
        sendJsonToJs(wrap("faceu", data));
    }

    public void sendJsonToJs(JSONObject json) {
        if (webView != null && currentUrl != null) {
            // The check for window.onNativeMessage stops a page without that handler from
            // throwing. The JSON text is pasted in as a JavaScript object literal, and the
            // script's result is not awaited.
            webView.evaluateJavascript("window.onNativeMessage && window.onNativeMessage(" + json + ")", null);
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onHide() {
        // Only the page is told, as event {visible: false}; the view's own visibility is
        // unchanged, as it is in onShow.
        sendEvent("visible", false);
    }

    public void onShow() {
        sendEvent("visible", true);
    }

    public void onDestroy() {
        // Drops bridge calls still queued, so none reaches onBridgeCall once the view is gone.
        mainHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        // With the listener gone, a late bridge call returns at once in onBridgeCall.
        listener = null;
    }

    private void close() {
        // Clearing currentUrl also stops all further pushes to the page until the next loadUrl.
        currentUrl = null;
        loading = false;
        if (webView != null) {
            // The blank page replaces the plug-in page, so a later show of the old address has to
            // reload it.
            webView.loadUrl("about:blank");
            webView.setVisibility(View.GONE);
        }
    }

    private void sendEvent(String name, boolean value) {
        JSONObject data = new JSONObject();
        try {
            // put throws only on a null name, and every caller passes a literal name.
            data.put(name, value);
        } catch (JSONException ignored) {
        }
        sendJsonToJs(wrap("event", data));
    }

    /**
     * A null data leaves out the "data" key, because JSONObject.put with a null value removes the
     * key.
     */
    private static JSONObject wrap(String cmd, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            json.put("data", data);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** One call of the page, on the main thread; the answer (if any) goes back under the call's callbackId. */
    void onBridgeCall(JSONObject call) throws JSONException {
        // After onDestroy the call is dropped with no reply, even when it carries a callbackId.
        if (listener == null) {
            return;
        }
        String cmd = call.optString("cmd");
        JSONObject data = call.optJSONObject("data");
        // A missing or non-object data becomes empty, so handlers read defaults ("", 0, false)
        // instead of failing on null.
        if (data == null) {
            data = new JSONObject();
        }
        JSONObject answer = null;
        // An unknown cmd falls to default and, if it has a callbackId, still gets a reply with
        // errno 0 and no data.
        switch (cmd) {
            case "info":
                answer = new JSONObject();
                // Null fields are left out of the answer. author and user are serialised by
                // JSONUtils and parsed back, so they nest as objects rather than strings.
                answer.put("roomId", roomId);
                answer.put("hostSide", listener.isHostSide());
                answer.put("landscape", landscape);
                answer.put("supportGuest", supportGuest);
                answer.put("author", author == null ? null : new JSONObject(JSONUtils.toJson(author)));
                answer.put("user", user == null ? null : new JSONObject(JSONUtils.toJson(user)));
                break;
            case "command":
                // Only command, buildRequest, request, info and the two rect queries answer with
                // data; the other calls reply with none.
                answer = listener.onCommand(data);
                break;
            case "message":
                listener.onMessage(data);
                break;
            case "sendMessage":
                listener.sendMessage(data);
                break;
            case "buildRequest":
                answer = listener.buildRequest(data);
                break;
            case "request":
                answer = listener.sendRequest(data);
                break;
            case "setFlag":
                listener.setFlag(data.optInt("pluginId"), data.optBoolean("visible"));
                break;
            case "disableFeatures":
                listener.onDisableFeatures(data);
                break;
            case "moreButtonRects":
                answer = rects(listener.getMoreButtonRects());
                break;
            case "viewRects":
                answer = rects(listener.getViewRects(data));
                break;
            case "touchRects":
                ArrayList<Rect> touch = new ArrayList<>();
                JSONArray list = data.optJSONArray("rects");
                for (int i = 0; list != null && i < list.length(); i++) {
                    // getJSONObject throws on an entry that is not an object, which ends the whole
                    // call; missing edges default to 0.
                    JSONObject r = list.getJSONObject(i);
                    touch.add(new Rect(r.optInt("left"), r.optInt("top"), r.optInt("right"), r.optInt("bottom")));
                }
                listener.onTouchRects(touch);
                break;
            case "subtitle":
                // This cmd is read from data, not from the call's own cmd.
                listener.onSubtitle(data.optString("cmd"), data.optInt("size"), data.optInt("offset"), data.optInt("align"), data.optInt("fontsize"));
                break;
            case "data":
                listener.onData(data);
                break;
            case "save":
                listener.onSave(data.optString("key"), data.optString("path"));
                break;
            case "game":
                // The listener gets only the game name; the game callback, when one is set, gets
                // action, type and extra.
                listener.onGame(data.optString("game"));
                if (playGameCallBack != null) {
                    playGameCallBack.onGameAction(data.optString("action"), data.optString("type"), data.optString("extra"));
                }
                break;
            case "show":
                // The view changes before the listener hears of it; "hide" does the same in
                // reverse.
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                listener.onShow();
                break;
            case "hide":
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                listener.onHide();
                break;
            case "close":
                // close clears currentUrl, so a reply for this call is dropped by sendJsonToJs.
                close();
                listener.onClose();
                break;
            default:
                break;
        }
        String callbackId = call.optString("callbackId");
        if (!TextUtils.isEmpty(callbackId)) {
            // errno is 0 in every reply: a failed JSON step throws before this point and reaches
            // onLoadFailed instead.
            JSONObject reply = JSBridgeUtil.buildResult(0, "", answer);
            reply.put("callbackId", callbackId);
            sendJsonToJs(reply);
        }
    }

    /**
     * Each entry becomes {left, top, right, bottom} under its key, and a null map gives an empty
     * object. Example: {"gift": Rect(0, 10, 100, 60)} becomes {"gift": {"left": 0, "top": 10,
     * "right": 100, "bottom": 60}}.
     */
    private static JSONObject rects(Map<String, Rect> rects) throws JSONException {
        JSONObject json = new JSONObject();
        if (rects != null) {
            for (Map.Entry<String, Rect> e : rects.entrySet()) {
                Rect r = e.getValue();
                json.put(e.getKey(), new JSONObject().put("left", r.left).put("top", r.top).put("right", r.right).put("bottom", r.bottom));
            }
        }
        return json;
    }

    private class Bridge {
        @JavascriptInterface
        public void postMessage(final String json) {
            // Runs on a WebView thread; parsing and handling wait for the main thread.
            mainHandler.post(() -> {
                try {
                    onBridgeCall(new JSONObject(json));
                } catch (JSONException e) {
                    // Malformed JSON, or a JSONException from a handler, is reported as a load
                    // failure with code -1.
                    if (listener != null) {
                        listener.onLoadFailed(-1, e.getMessage());
                    }
                }
            });
        }
    }
}
