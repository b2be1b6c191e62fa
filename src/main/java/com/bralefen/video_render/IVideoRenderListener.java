/*
 * Callbacks a render view sends to its page, all with empty defaults, so an implementer that
 * overrides nothing gets no-ops. The one default with a result, onCocosCallSecureAPI, returns 0.
 * Stream events carry the uid, engine stream type and url so that a page can tell its players
 * apart.
 */
package com.bralefen.video_render;

import android.graphics.Rect;

import org.json.JSONObject;

/**
 * Events of the render view (players, effects, cocos games) for the page that shows it. Each page
 * overrides only the events it uses.
 */
public interface IVideoRenderListener {
    default void notifyToast(String tips, int what) {}
    /**
     * The three buffering events share uid, stream type and url, so a page with several players
     * can pair each start, progress and stop with its stream.
     */
    default void onBufferingStart(String uid, int engineStreamType, String url) {}
    default void onBufferingStop(String uid, int engineStreamType, String url) {}
    default void onBufferingProgress(String uid, int engineStreamType, String url, int progress) {}
    default void onByteEffectError(int event, Object info) {}
    default void onCocosError(String sn) {}
    default void onCocosStop(String sn) {}
    /**
     * Unless overridden, every secure API call from a cocos game gets 0 back.
     */
    default int onCocosCallSecureAPI(String api, JSONObject params) { return 0; }
    default void onCocosCommonNotify(String api, int msg) {}
    default void onCocosInited(String uid) {}
    default void onCompletion() {}
    default void onError(int what, long extra) {}
    default void onInfo(int what, long extra) {}
    default void onFirstFrameAvailable(String uid, int engineStreamType, String url, RenderItemInfo.RenderType type) {}
    default void onItemSizeChanged(int item, Rect rect) {}
    default void onSeiMeta(int type, long time, byte[] seiInfo) {}
    default void onCustomizeSeiMeta(int type, byte[] seiInfo, byte[] uuid) {}
    default void onShowVirtualLive(boolean show, boolean manual) {}
    default void onSizeChanged(int width, int height) {}
    default void onTargetFrame(byte[] data, int width, int height) {}
    default void onStreamReady() {}
}
