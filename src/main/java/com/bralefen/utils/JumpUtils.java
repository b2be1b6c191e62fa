package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.user.UserUtilsLite;

import java.util.Map;

/**
 * Opens the app's pages from links.
 */
public class JumpUtils {

    /**
     * Opens a web link in the in-app web page.
     */
    public static class H5Inner {
        private final String url;
        private boolean showShare = true;
        private boolean showTitleBar = true;
        private String from;
        private String source;
        private int enterAnim;
        private int exitAnim;
        private String rightText;
        private String author;
        private String relateId;
        private int type;
        private String rightUrl;
        private String title;
        private String userId;
        private int titleBarColor;
        private int titleTextColor;
        private String rightTextColor;
        private boolean fullScreen;
        private int statusBarColor;
        private String uidParam;
        private boolean transparentStatusBar;
        /** Query parameters the page reads (room, size and look of a page shown over a room). */
        final Map<String, String> params = new java.util.LinkedHashMap<>();
        private boolean dialogStyle;
        private String appendKeys;

        private H5Inner(String url) {
            this.url = url;
        }

        public static H5Inner create(String url) {
            return new H5Inner(url);
        }

        public static H5Inner create(String url, Map<String, String> params) {
            return create(buildUrl(url, params));
        }

        public static H5Inner newBuilder(String url) {
            return create(url);
        }

        public static H5Inner with(String url) {
            return create(url);
        }

        public static H5Inner builder(String url) {
            return create(url);
        }

        public static String appendParams(String url, Map<String, String> params) {
            return buildUrl(url, params);
        }

        /** Appends the parameters to the url's query. */
        public static String buildUrl(String url, Map<String, String> params) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            return builder.build().toString();
        }

        public void setShowShare(boolean showShare) {
            this.showShare = showShare;
        }

        /** The page's flag: whether it offers sharing. */
        public void setFlag(boolean flag) {
            this.showShare = flag;
        }

        public void setShowTitleBar(boolean showTitleBar) {
            this.showTitleBar = showTitleBar;
        }

        /** The anchor and live the page is about, and its kind (1: the share treasure box). */
        public void setAuthor(String author) {
            this.author = author;
        }

        public void setRelateId(String relateId) {
            this.relateId = relateId;
        }

        public void setType(int type) {
            this.type = type;
        }

        /** A title-bar button on the right, opening rightUrl. */
        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public void setRightUrl(String rightUrl) {
            this.rightUrl = rightUrl;
        }

        /** The same as setShowTitleBar, under the name most pages call. */
        public void setShowTitle(boolean showTitle) {
            this.showTitleBar = showTitle;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setEnterAnim(int enterAnim) {
            this.enterAnim = enterAnim;
        }

        public void setExitAnim(int exitAnim) {
            this.exitAnim = exitAnim;
        }

        /** The title shown until the page has its own. */
        public void setTitle(String title) {
            this.title = title;
        }

        /** The user the page is about, added to the url as uid. */
        public void setUserId(String userId) {
            this.userId = userId;
        }

        /** Colour resources of the title bar and its text. */
        public void setTitleBarColor(int titleBarColor) {
            this.titleBarColor = titleBarColor;
        }

        public void setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
        }

        public void setRightTextColor(String rightTextColor) {
            this.rightTextColor = rightTextColor;
        }

        /** A colour resource for the status bar above the page. */
        public void setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
        }

        /** Adds the signed-in user's id to the url under name. */
        public void addUidParam(String name) {
            uidParam = name;
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        public void setTransparentStatusBar(boolean transparentStatusBar) {
            this.transparentStatusBar = transparentStatusBar;
        }

        public void setAuthorId(String authorId) {
            this.author = authorId;
        }

        public void setAuthorUid(String authorUid) {
            setAuthorId(authorUid);
        }

        /** The room (live) the page is about. */
        public void setLiveId(String liveId) {
            this.relateId = liveId;
        }

        public void setRoomId(String roomId) {
            params.put("roomid", roomId);
        }

        /** Shown as a dialog over the room: no title bar. */
        public void setDialogMode(boolean dialogMode) {
            this.dialogStyle = dialogMode;
        }

        public void setDialogStyle(boolean dialogStyle) {
            setDialogMode(dialogStyle);
        }

        public void setShowTopBar(boolean show) {
            setShowTitleBar(show);
        }

        public void setHalfScreen(boolean halfScreen) {
            params.put("halfscreen", halfScreen ? "1" : "0");
        }

        public void setHeightRatio(float ratio) {
            params.put("ratio", String.valueOf(ratio));
        }

        public void setWidth(int width) {
            params.put("width", String.valueOf(width));
        }

        public void setTransparent(boolean transparent) {
            params.put("transparent", String.valueOf(transparent));
        }

        public void setTransparentBackground(boolean transparent) {
            setTransparent(transparent);
        }

        public void setCloseable(boolean closeable) {
            params.put("closeable", closeable ? "1" : "0");
        }

        public void setCancelOnTouchOutside(boolean cancel) {
            params.put("cancelable", cancel ? "1" : "0");
        }

        public void setOrientation(int orientation) {
            params.put("orientation", String.valueOf(orientation));
        }

        /** Opened by the anchor (not a viewer). */
        public void setFromHost(boolean fromHost) {
            params.put("fromhost", fromHost ? "1" : "0");
        }

        public void setNeedRefresh(boolean refresh) {
            params.put("refresh", refresh ? "1" : "0");
        }

        /** The values (of "roomId;liveId;userId") to add to the url as it opens. */
        public void setAppendKeys(String keys) {
            this.appendKeys = keys;
        }

        public Intent toIntent(Context context) {
            Intent intent = new Intent(context, ActivityH5Inner.class);
            Uri.Builder target = Uri.parse(buildUrl(url, params)).buildUpon();
            if (appendKeys != null) {
                for (String key : appendKeys.split(";")) {
                    String value = "liveId".equals(key) ? relateId : "userId".equals(key) ? UserUtilsLite.getUserId() : params.get(key.toLowerCase());
                    if (value != null && Uri.parse(url).getQueryParameter(key) == null) {
                        target.appendQueryParameter(key, value);
                    }
                }
            }
            if (userId != null) {
                target.appendQueryParameter("uid", userId);
            }
            if (uidParam != null) {
                target.appendQueryParameter(uidParam, UserUtilsLite.getUserId());
            }
            intent.putExtra(ActivityH5Inner.EXTRA_URL, target.build().toString());
            intent.putExtra("status_bar_color", statusBarColor);
            intent.putExtra("title", title);
            intent.putExtra("title_bar_color", titleBarColor);
            intent.putExtra("title_text_color", titleTextColor);
            intent.putExtra("right_text_color", rightTextColor);
            intent.putExtra("full_screen", fullScreen);
            intent.putExtra("transparent_status_bar", transparentStatusBar);
            intent.putExtra(ActivityH5Inner.EXTRA_SHOW_SHARE, showShare);
            intent.putExtra(ActivityH5Inner.EXTRA_SHOW_TITLE_BAR, showTitleBar && !dialogStyle);
            intent.putExtra("from", from);
            intent.putExtra("source", source);
            intent.putExtra("right_text", rightText);
            intent.putExtra("author", author);
            intent.putExtra("relateid", relateId);
            intent.putExtra("type", type);
            intent.putExtra("right_url", rightUrl);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        /** Opens the page from the application (a new task). */
        public void startActivity(Activity activity) {
            activity.startActivity(toIntent(activity));
        }

        public void start() {
            start(AppEnvLite.getContext());
        }

        /** Opens the page; the activity hears its result under requestCode. */
        public void startForResult(Activity activity, int requestCode) {
            activity.startActivityForResult(toIntent(activity), requestCode);
        }

        /** Opens the page in the device's browser instead. */
        public void startOutside() {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvLite.getContext().startActivity(intent);
        }

        public void start(Context context) {
            context.startActivity(toIntent(context));
            if (context instanceof Activity && (enterAnim != 0 || exitAnim != 0)) {
                ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
            }
        }

        public void open() {
            start();
        }

        public void open(Context context) {
            start(context);
        }

        public void launch(Activity activity) {
            start(activity);
        }
    }

    /**
     * A web page a room opens over itself (a gift's scheme): for its feed and anchor, as a dialog of a share of the
     * screen's height, transparent or not.
     */
    public static class SubscriptH5Inner extends H5Inner {

        private SubscriptH5Inner(String url) {
            super(url);
        }

        public static SubscriptH5Inner create(String url) {
            return new SubscriptH5Inner(url);
        }

        public static SubscriptH5Inner createSubscript(String url) {
            return create(url);
        }

        public static SubscriptH5Inner newSubscriptBuilder(String url) {
            return create(url);
        }

        /** The page of inner, with its parameters, opened over the room. */
        public static SubscriptH5Inner wrap(H5Inner inner) {
            SubscriptH5Inner page = create(inner.url);
            page.params.putAll(inner.params);
            page.setAuthorId(inner.author);
            page.setLiveId(inner.relateId);
            return page;
        }

        public static SubscriptH5Inner with(String url) {
            return create(url);
        }

        public void setDialogHeightRatio(float ratio) {
            setHeightRatio(ratio);
        }

        public void setFeedId(String feedId) {
            setLiveId(feedId);
        }

        public void setLandscape(boolean landscape) {
            params.put("landscape", landscape ? "1" : "0");
        }

        /** The user the page is for, the page's mode, and whether it fills the screen. */
        public void setUid(String uid) {
            params.put("uid", uid);
        }

        public void setMode(String mode) {
            params.put("mode", mode);
        }

        @Override
        public void setFullScreen(boolean fullScreen) {
            params.put("fullscreen", fullScreen ? "1" : "0");
        }

        public void setFitScreen(boolean fitScreen) {
            params.put("fitscreen", fitScreen ? "1" : "0");
        }
    }

    /**
     * A web page a room pops over itself (an activity's link): for its anchor and feed, over the
     * whole screen or not; one the user may not close keeps its close off.
     */
    public static class H5Dialog {
        private final String url;
        private final Map<String, String> params = new java.util.LinkedHashMap<>();
        private String authorId;
        private String relateId;

        private H5Dialog(String url) {
            this.url = url;
        }

        public static H5Dialog create(String url) {
            return new H5Dialog(url);
        }

        public void setFullScreen(boolean fullScreen) {
            params.put("fullscreen", fullScreen ? "1" : "0");
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public void setRelateId(String relateId) {
            this.relateId = relateId;
        }

        public void setCancelable(boolean cancelable) {
            params.put("cancelable", cancelable ? "1" : "0");
        }

        public void show() {
            H5Inner page = H5Inner.create(H5Inner.buildUrl(url, params));
            page.setAuthor(authorId);
            page.setRelateId(relateId);
            page.setShowTitleBar(false);
            page.start();
        }
    }
}
