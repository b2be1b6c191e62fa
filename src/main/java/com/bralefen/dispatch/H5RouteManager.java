/*
 * Routes navigation requests sent as JSON from web pages in a WebView to native screens, to a
 * WeChat mini program launcher, or to up to three listener objects. dispatchRoute reads "scheme",
 * "path" and "args". The "bralefen" scheme picks a handler by path, "weixin-mini-prog" launches a
 * mini program, and any other scheme does nothing. Listeners are attached through the three
 * setters and may be absent, so each call is skipped when its listener is null, and some paths
 * notify two listeners in a fixed order.
 */
package com.bralefen.dispatch;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alimon.lib.asocial.wxapi.WXMiniProgram;
import com.bralefen.cipher.CreateCipherActivity;
import com.bralefen.dialog.CustomDialogNew;

import org.json.JSONObject;

public class H5RouteManager {
    /**
     * Supplies the Context for the cipher screen and for the install-prompt dialog.
     */
    private WebView webView;
    /**
     * Each listener is optional and replaced by its setter; setting null turns off delivery to it.
     */
    private BaseJsBridgeRouteCallback bridgeCallback;
    private H5InnerRouteCallback innerCallback;
    private H5PluginRouteCallback pluginCallback;

    public H5RouteManager(WebView webView) {
        this.webView = webView;
    }

    /**
     * The outcome is the side effect of whichever branch matches, and unknown paths fall through
     * silently. For the listener paths, args may be null and is forwarded as is.
     */
    public void dispatchRoute(String scene, String sceneId, String screenId, JSONObject object) {
        if (object == null) {
            return;
        }
        String scheme = object.optString("scheme");
        String path = object.optString("path");
        JSONObject args = object.optJSONObject("args");
        if (TextUtils.equals(scheme, "bralefen")) {// 内部页面跳转
            if (TextUtils.equals(path, "secretSignalSharePage")) {
                if (args != null) {
                    // A non-empty args.scene wins, otherwise the caller's scene is kept, and if
                    // that is empty too "party_room" is used; for example, a caller passing ""
                    // with no scene in args gives "party_room".
                    String sceneName = args.optString("scene");
                    if (!TextUtils.isEmpty(sceneName)) {
                        scene = sceneName;
                    }
                    if (TextUtils.isEmpty(scene)) {
                        scene = "party_room";
                    }

                    // The screen starts only when args.data is a JSON object, the WebView is set
                    // and its context is an Activity; otherwise the request is dropped without
                    // notice. The data is handed on serialized as a string.
                    if (args.has("data")) {
                        JSONObject dataObject = args.optJSONObject("data");
                        if (dataObject != null) {
                            String dataJson = dataObject.toString();
                            if (webView != null) {
                                Context context = webView.getContext();
                                if (context instanceof Activity) {
                                    CreateCipherActivity.start((Activity) context, scene, dataJson);
                                }
                            }
                        }
                    }
                }
            } else if (TextUtils.equals("showLinkmicApplyView", path)) {// 显示连麦申请
                if (pluginCallback != null) {
                    pluginCallback.onShowLinkmicApplyView(args);
                }
            } else if (TextUtils.equals("showPartyRoomOrderConfirm", path)) {// 显示派对房订单确认
                if (innerCallback != null) {
                    innerCallback.onShowPartyRoomOrderConfirm(args);
                }

                // Both listeners get the same args, inner first, then plugin.
                if (pluginCallback != null) {
                    pluginCallback.onShowPartyRoomOrderConfirm(args);
                }
            } else if (TextUtils.equals("confirmPartyRoomOrder", path)) {// 确认派对房订单
                // The bridge listener is told before the inner one, and reject and close below
                // keep the same order.
                if (bridgeCallback != null) {
                    bridgeCallback.onConfirmPartyRoomOrder(args);
                }

                if (innerCallback != null) {
                    innerCallback.onConfirmPartyRoomOrder(args);
                }
            } else if (TextUtils.equals("rejectPartyRoomOrder", path)) {// 拒绝派对房订单
                if (bridgeCallback != null) {
                    bridgeCallback.onRejectPartyRoomOrder(args);
                }

                if (innerCallback != null) {
                    innerCallback.onRejectPartyRoomOrder(args);
                }
            } else if (TextUtils.equals("closePartyRoomOrder", path)) {// 关闭派对房订单
                if (bridgeCallback != null) {
                    bridgeCallback.onClosePartyRoomOrder(args);
                }

                if (innerCallback != null) {
                    innerCallback.onClosePartyRoomOrder(args);
                }
            } else if (TextUtils.equals("requestLocationPermission", path)) {// 申请获取定位权限
                if (innerCallback != null) {
                    innerCallback.onRequestLocationPermission(args);
                }
            } else if (TextUtils.equals("clickProomLinkButton", path)) {// 点击连麦按钮
                if (pluginCallback != null) {
                    pluginCallback.onClickProomLinkButton(args);
                }
            } else if (TextUtils.equals("showChat", path)) {// 显示聊天窗口
                if (pluginCallback != null) {
                    pluginCallback.onShowChat(args);
                }
            } else if (TextUtils.equals("virtualpkRoute", path)) {
                if (innerCallback != null) {
                    innerCallback.onVirtualpkRoute(args);
                }
            }
        } else if (TextUtils.equals(scheme, "weixin-mini-prog")) {// 打开小程序
            if (args == null) {
                return;
            }
            // originId is taken as the mini program id, while the top-level path is reused as the
            // page path inside it. dev is read with optInt, so a missing or non-numeric value
            // gives 0.
            String appId = args.optString("originId");
            int version = args.optInt("dev", 0);
            // Without WeChat installed, a dialog with only a confirm button is shown, whose click
            // just dismisses it, and no launch is attempted.
            if (!WXMiniProgram.INSTANCE.isWeChatInstalled()) {
                final CustomDialogNew dialog = new CustomDialogNew(webView.getContext());
                dialog.setTitleText("\u8df3\u8f6c\u5931\u8d25\u8bf4\u660e");
                dialog.setContentText("\u54bf\u5440\u76ee\u524d\u4ec5\u652f\u6301\u8df3\u8f6c\u5fae\u4fe1\u5c0f\u7a0b\u5e8f\u67e5\u8be2\uff0c\u5bf9\u60a8\u9020\u6210\u7684\u4e0d\u4fbf\u6df1\u611f\u6b49\u610f\uff0c\u60a8\u53ef\u5b89\u88c5\u5fae\u4fe1\u540e\u70b9\u51fb\u91cd\u8bd5\u3002");
                dialog.setCancelVisible(false);
                dialog.confirmButton.setText("\u786e\u5b9a");
                dialog.confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
            // Keeps the version at 0, 1 or 2; any other value, such as 3 or -1, falls back to 0.
            switch (version) {
                case 0:
                    version = 0;
                    break;
                case 1:
                    version = 1;
                    break;
                case 2:
                    version = 2;
                    break;
                default:
                    version = 0;
            }
            WXMiniProgram.INSTANCE.launch(path, appId, version);
        }
    }

    public void setBridgeCallback(BaseJsBridgeRouteCallback bridgeCallback) {
        this.bridgeCallback = bridgeCallback;
    }

    public void setInnerCallback(H5InnerRouteCallback innerCallback) {
        this.innerCallback = innerCallback;
    }

    public void setPluginCallback(H5PluginRouteCallback pluginCallback) {
        this.pluginCallback = pluginCallback;
    }

    /**
     * Receives the confirm, reject and close order routes, each before the inner listener does.
     */
    public interface BaseJsBridgeRouteCallback {
        void onConfirmPartyRoomOrder(JSONObject object);
        void onRejectPartyRoomOrder(JSONObject object);
        void onClosePartyRoomOrder(JSONObject object);
    }

    /**
     * Receives all four order routes plus requestLocationPermission and virtualpkRoute.
     */
    public interface H5InnerRouteCallback {
        void onShowPartyRoomOrderConfirm(JSONObject object);
        void onConfirmPartyRoomOrder(JSONObject object);
        void onRejectPartyRoomOrder(JSONObject object);
        void onClosePartyRoomOrder(JSONObject object);
        void onRequestLocationPermission(JSONObject object);
        void onVirtualpkRoute(JSONObject object);
    }

    /**
     * Receives showLinkmicApplyView, clickProomLinkButton and showChat, and
     * showPartyRoomOrderConfirm after the inner listener.
     */
    public interface H5PluginRouteCallback {
        void onShowPartyRoomOrderConfirm(JSONObject object);
        void onShowLinkmicApplyView(JSONObject object);
        void onClickProomLinkButton(JSONObject object);
        void onShowChat(JSONObject object);
    }
}
