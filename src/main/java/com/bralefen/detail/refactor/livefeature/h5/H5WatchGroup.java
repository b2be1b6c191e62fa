/*
 * Hosts a WebView over the room and keeps it in step with the room. bindView gives it a parent,
 * and load (reached through setRoomH5 or openH5) builds the view on first use and loads the url
 * with the room's liveid and anchor. refreshVisibility then shows the view only while every
 * visibility flag allows it. Room events go out through post, which drops them until a page has a
 * url. Messages from the page arrive on the bridge, move to the UI thread and are dispatched by
 * type in onMessage; reset clears the page for a room change, and release also removes and
 * destroys the view.
 */
package com.bralefen.detail.refactor.livefeature.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.thread.ThreadUtils;
import com.engine.utils.JSONUtils;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.RoomH5Bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web page a room shows over its video (the room's H5 page or its H5 game), and the room's
 * game entry in the More dialog. The room's events reach the page as
 * {@code window.onNativeMessage(type, data)}; the page speaks to the room through
 * {@code H5Bridge.postMessage(json)} with a "type": play, more, json, game, link, gift, card,
 * invisible.
 */
public class H5WatchGroup {

    /**
     * refreshVisibility asks whether a PK is running, and onMessage reports the page's request for
     * the More dialog.
     */
    public interface H5WatchGroupCallback {
        boolean isPkActive();

        void onMoreClick();
    }

    /**
     * Told false when the room has no page, H5 is blocked or the page reports a failed play; asked
     * whether H5 is blocked before loading the room's page.
     */
    public interface H5StatusListener {
        void onH5PlayChanged(boolean success);

        boolean isH5Blocked();
    }

    private Activity activity;
    private ViewGroup parent;
    private WebView webView;
    private WatchMoreWanView wanView;
    private H5WatchGroupCallback callback;
    private H5StatusListener statusListener;
    private H5WatchGroupListener listener;
    private PlayGameCallBack playGameCallBack;
    private H5PluginManager.ProomActionCallback proomActionCallback;
    private ScrollController scrollController;
    private H5WanBean wan;
    private String userId;
    private AuchorBean author;
    private String roomId;
    private String selectedUid;
    /**
     * Flags that refreshVisibility combines; watchVisible starts true and the others start false,
     * so a loaded page shows unless something hides it.
     */
    private boolean watchVisible = true;
    private boolean hidden;
    private boolean cleared;
    private boolean pkHidden;
    private boolean landscape;
    private boolean pluginEnabled;
    private boolean proomMode;
    private boolean multiPk;
    private boolean recording;
    private boolean hasReport;
    /**
     * Set by load and cleared by reset; keeps the view hidden until a page has been asked for.
     */
    private boolean pageLoaded;

    public void bindView(Activity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public void setH5WatchGroupCallback(H5WatchGroupCallback callback) {
        this.callback = callback;
    }

    public void setH5StatusListener(H5StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setH5WatchGroupListener(H5WatchGroupListener listener) {
        this.listener = listener;
    }

    public H5WatchGroupListener getListener() {
        return listener;
    }

    public void setListener(H5WatchGroupListener listener) {
        setH5WatchGroupListener(listener);
    }

    public void setPlayGameCallBack(PlayGameCallBack callBack) {
        playGameCallBack = callBack;
    }

    public void setProomActionCallback(H5PluginManager.ProomActionCallback callback) {
        proomActionCallback = callback;
    }

    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    public void initPlugin(Activity activity) {
        this.activity = activity;
        pluginEnabled = H5PluginManager.isEnabled();
    }

    public void setPluginEnabled(boolean enabled) {
        pluginEnabled = enabled;
        refreshVisibility();
    }

    public void setProomMode(boolean proomMode) {
        this.proomMode = proomMode;
        post("proomMode", proomMode);
    }

    public void setRoomInfo(String userId, AuchorBean author, String roomId) {
        this.userId = userId;
        this.author = author;
        this.roomId = roomId;
    }

    public void bindRoom(AuchorBean user, AuchorBean author, String roomId) {
        // A null user leaves userId null.
        setRoomInfo(user == null ? null : user.uid, author, roomId);
    }

    /** Builds the page's view; the room's sync data and chat only go to a prepared page. */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void prepare() {
        // Builds the view once: later calls return while it exists, and nothing is built until an
        // activity (from bindView or initPlugin) and a parent (from bindView) are set.
        if (webView != null || activity == null || parent == null) {
            return;
        }
        webView = new WebView(activity);
        // Transparent, so the room's video shows around the page.
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches the Bridge class below under the name H5Bridge.
        webView.addJavascriptInterface(new Bridge(), "H5Bridge");
        // Stays hidden until load and refreshVisibility show it.
        webView.setVisibility(View.GONE);
        parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The room's own page; a room that blocks H5 (a multi-PK) shows none. */
    public void setRoomH5(RoomH5Bean bean) {
        String url = bean == null ? null : bean.getDefault_url();
        // An empty url and a blocked room both load nothing and report a failed play to the status
        // listener, if one is set.
        if (TextUtils.isEmpty(url) || (statusListener != null && statusListener.isH5Blocked())) {
            if (statusListener != null) {
                statusListener.onH5PlayChanged(false);
            }
            return;
        }
        load(url);
    }

    public void setH5Wan(H5WanBean bean) {
        setWanBean(bean);
    }

    public void updateWan(H5WanBean bean) {
        setWanBean(bean);
    }

    /** The room's H5 game: an entry in the More dialog opens it. */
    public void setWanBean(H5WanBean bean) {
        // The bean is kept even when it has no url; openH5 then returns without loading.
        wan = bean;
        if (activity == null || bean == null || TextUtils.isEmpty(bean.getDefault_url())) {
            if (wanView != null) {
                // With no game, the More dialog's entry goes, but the view itself stays.
                wanView.removeAllViews();
            }
            return;
        }
        if (wanView == null) {
            wanView = new WatchMoreWanView(activity);
        }
        // Cleared first, so repeated updates leave exactly one entry.
        wanView.removeAllViews();
        TextView entry = new TextView(activity);
        entry.setText("\u73a9\u6cd5");
        // The entry opens the game in portrait, at no particular show.
        entry.setOnClickListener(v -> openH5(false, null));
        wanView.addView(entry);
    }

    public WatchMoreWanView getWatchMoreWanView() {
        return wanView;
    }

    public void onWatchMoreShow() {
        post("moreShow", true);
    }

    /**
     * Opens the room's game page, at one show (showId) when given; the user asked for it, so it
     * shows though the room's feed load hid the page before (setWatchVisible).
     */
    public void openH5(boolean landscape, String showId) {
        if (wan == null || TextUtils.isEmpty(wan.getDefault_url())) {
            return;
        }
        // setVisible and setWatchVisible also write this flag, so a later call to either can hide
        // the page again.
        watchVisible = true;
        String url = wan.getDefault_url();
        if (!TextUtils.isEmpty(showId)) {
            // Example: a url u with showId 7 becomes u?showId=7, and load then adds liveid and
            // anchor after it.
            url = Uri.parse(url).buildUpon().appendQueryParameter("showId", showId).build().toString();
        }
        this.landscape = landscape;
        load(url);
    }

    private void load(String url) {
        // prepare builds the view on first use; without an activity or a parent, nothing loads.
        prepare();
        if (webView == null) {
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // roomId and author come from setRoomInfo or bindRoom, so one of those must run before a
        // load for the page to get them.
        if (!TextUtils.isEmpty(roomId)) {
            builder.appendQueryParameter("liveid", roomId);
        }
        if (author != null) {
            builder.appendQueryParameter("anchor", author.uid);
        }
        webView.loadUrl(builder.build().toString());
        // Set before refreshVisibility, whose show test needs it together with a non-null url.
        pageLoaded = true;
        refreshVisibility();
    }

    public void updateConfig(JSONObject config) {
        post("config", config);
    }

    public void onChat(BaseChat chat) {
        sendChat(chat, roomId);
    }

    public void sendChat(BaseChat chat, String proomId) {
        if (chat == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("type", chat.type);
            data.put("text", chat.text);
            // onChat passes the room's own id; callers of sendChat can pass another id as proomId.
            data.put("roomId", proomId);
        } catch (JSONException ignored) {
        }
        post("chat", data);
    }

    public void onGameData(FaceUGameData data) {
        if (data != null) {
            // toJson gives a String, which post quotes, so the page receives the JSON as a string
            // to parse, not as an object.
            post("faceData", JSONUtils.toJson(data));
        }
    }

    public void onGameEvent(JSONObject event) {
        post("gameEvent", event);
    }

    public void updateH5Data(JSONObject data) {
        post("h5Data", data);
    }

    public void onPushMessage(BasePushMessage msg) {
        if (msg != null) {
            post("push", JSONUtils.toJson(msg));
        }
    }

    public void notifyKeyboardState(String state, int x, int height) {
        JSONObject data = new JSONObject();
        try {
            data.put("state", state);
            data.put("x", x);
            data.put("height", height);
        } catch (JSONException ignored) {
        }
        post("keyboard", data);
    }

    /** The multi-PK's shown user changed: the page follows that user. */
    public void setVisible(boolean visible, String sn) {
        watchVisible = visible;
        // The page is told the shown user even while the view is hidden.
        post("pkUser", sn);
        refreshVisibility();
    }

    public void selectUser(String uid) {
        selectedUid = uid;
        post("selectUser", uid);
    }

    public void clearSelection() {
        selectedUid = null;
        // An empty id tells the page that no user is selected.
        post("selectUser", "");
    }

    public void setMultiPk(boolean multiPk) {
        this.multiPk = multiPk;
        post("multiPk", multiPk);
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        refreshVisibility();
    }

    public void setHasReport(boolean hasReport) {
        this.hasReport = hasReport;
        post("hasReport", hasReport);
    }

    public void onGiftPanelDismiss() {
        post("giftPanel", false);
    }

    public void setWatchVisible(boolean visible, boolean pause) {
        watchVisible = visible;
        // Pauses or resumes the WebView by the pause flag, apart from whether it is shown.
        if (pause) {
            onPause();
        } else {
            onResume();
        }
        refreshVisibility();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        refreshVisibility();
    }

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
        refreshVisibility();
    }

    public void setPkHidden(boolean pkHidden) {
        this.pkHidden = pkHidden;
        refreshVisibility();
    }

    public void updateLayout(boolean landscape, boolean hidden) {
        // The page hears the new orientation before visibility is recomputed.
        setLandscape(landscape);
        setHidden(hidden);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        post("landscape", landscape);
    }

    private void refreshVisibility() {
        if (webView == null) {
            return;
        }
        // pkHidden hides the page only while the callback says a PK is active; with no callback it
        // never hides it.
        boolean pkBlocks = pkHidden && callback != null && callback.isPkActive();
        // Every flag must allow the page: a loaded page stays GONE while recording, until
        // setRecording(false).
        boolean show = watchVisible && !hidden && !cleared && !recording && !pkBlocks && pageLoaded && webView.getUrl() != null;
        webView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** A touch on the shown page is the page's, not a fling of the room. */
    public boolean isTouchInH5(float x, float y) {
        if (webView == null || webView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        // x and y must be in screen coordinates, the same space as the global visible rect; a page
        // clipped fully out of sight counts as not touched.
        return webView.getGlobalVisibleRect(rect) && rect.contains((int) x, (int) y);
    }

    /** Back first goes back in the shown page. */
    public boolean isBackAllowed() {
        // Returns false after stepping back in the page, so the caller does not leave the room;
        // returns true once the page is hidden or has no history.
        if (webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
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

    public void pauseAnimation() {
        post("animation", false);
    }

    public void resumeAnimation() {
        post("animation", true);
    }

    /** A room change: the page and the game entry of the room left go. */
    public void reset() {
        // The WebView is kept for the next room; pageLoaded false keeps it hidden until a new
        // load.
        wan = null;
        selectedUid = null;
        pageLoaded = false;
        if (wanView != null) {
            wanView.removeAllViews();
        }
        if (webView != null) {
            webView.stopLoading();
            // Loads a blank page and clears the history so that back does not return into the last
            // room's page.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.setVisibility(View.GONE);
        }
    }

    public void release() {
        reset();
        if (webView != null) {
            // The view is removed and destroyed; a later load builds a new one through prepare.
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        listener = null;
        statusListener = null;
        playGameCallBack = null;
        proomActionCallback = null;
    }

    private void post(String type, Object data) {
        // Messages sent before a page has a url are dropped, not queued.
        if (webView == null || webView.getUrl() == null) {
            return;
        }
        // Strings are quoted as JavaScript string literals; anything else is written as its
        // String.valueOf text, so a JSONObject arrives as an object, a boolean as true or false
        // and null as null. For example, clearSelection calls
        // window.onNativeMessage("selectUser","").
        String arg = data instanceof String ? JSONObject.quote((String) data) : String.valueOf(data);
        // The guard lets a page without onNativeMessage ignore the message; the script's result is
        // not read.
        webView.evaluateJavascript("window.onNativeMessage && window.onNativeMessage(" + JSONObject.quote(type) + "," + arg + ")", null);
    }

    private class Bridge {
        @JavascriptInterface
        public void postMessage(String json) {
            // JavascriptInterface methods run off the UI thread, so the message is handled on the
            // UI thread.
            ThreadUtils.runOnUiThread(() -> onMessage(json));
        }
    }

    void onMessage(String json) {
        JSONObject msg;
        try {
            msg = new JSONObject(json);
        } catch (JSONException e) {
            // A message that is not JSON is ignored.
            return;
        }
        // null when the message has no data object; json, gameDraw and card read it.
        JSONObject data = msg.optJSONObject("data");
        switch (msg.optString("type")) {
            case "play":
                if (statusListener != null) {
                    // A missing success counts as false.
                    statusListener.onH5PlayChanged(msg.optBoolean("success"));
                }
                break;
            case "more":
                if (callback != null) {
                    callback.onMoreClick();
                }
                break;
            case "json":
                if (listener != null) {
                    listener.sendJson(data);
                }
                break;
            case "game":
                if (playGameCallBack != null) {
                    playGameCallBack.onGameAction(msg.optString("action"), msg.optString("gameType"), msg.optString("extra"));
                }
                break;
            case "gameStatus":
                if (playGameCallBack != null) {
                    playGameCallBack.updateFaceUGameStatus(msg.optString("action"), msg.optBoolean("success"), msg.optString("msg"));
                }
                break;
            case "gameDraw":
                if (playGameCallBack != null) {
                    playGameCallBack.postGameMessage(data);
                }
                break;
            case "streamInfo":
                if (playGameCallBack != null) {
                    // Answers the page with the push stream info at once.
                    post("streamInfo", playGameCallBack.getPushStreamInfo());
                }
                break;
            case "link":
                if (proomActionCallback != null) {
                    // Falls back to this room's id when the page names no party room.
                    proomActionCallback.applyLink(msg.optString("proomId", roomId));
                }
                break;
            case "gift":
                if (proomActionCallback != null) {
                    proomActionCallback.openGiftPanel();
                }
                break;
            case "card":
                if (proomActionCallback != null && data != null) {
                    // The card's user is parsed from data; a card message without data is ignored.
                    proomActionCallback.openMiniCard(JSONUtils.fromJson(AuchorBean.class, data.toString()));
                }
                break;
            case "invisible":
                if (listener != null) {
                    listener.onExitInvisible();
                }
                break;
            // Unknown types are ignored.
            default:
                break;
        }
    }
}
