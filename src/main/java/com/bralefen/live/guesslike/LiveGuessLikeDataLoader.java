/*
 * Loads pages of recommended live feeds for one live room and reports them to a
 * RecyclerListViewWrapper through its RefreshListener callbacks. loadFirstPage resets the offset
 * to 0 and uses a response stored by prefetch for the same liveId, else it requests 40 items;
 * loadNextPage requests 40 items from the offset the previous response returned. Both parse
 * through LiveGuessLikeBean.fromJSON, pass whether more pages exist, and report any failure as
 * null feeds with success and more false. Only a first page forwards its title to
 * TitleDataCallback.
 */
package com.bralefen.live.guesslike;

import android.text.TextUtils;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveGuessLikeDataLoader
        implements RecyclerListViewWrapper.RefreshListener<List<LiveFeed>, List<LiveFeed>> {
    private static final String TAG = "LiveGuessLikeDataLoader";
    /**
     * Server-supplied position for the next request; it is 0 until a response arrives.
     */
    protected int offset;
    private String liveId;
    private TitleDataCallback titleCallback;
    /** 预取的数据 */
    private static String cachedResponse;
    /**
     * Both cache fields are static, so one prefetched response is shared by all loaders and is
     * consumed by the first loadFirstPage call for the same liveId.
     */
    private static String cachedLiveId;

    public LiveGuessLikeDataLoader(String liveId, TitleDataCallback titleCallback) {
        this.liveId = liveId;
        this.titleCallback = titleCallback;
    }

    /**
     * 预取数据
     */
    public static void prefetch(String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            return;
        }

        final String prefetchLiveId = liveId;
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onResponse(String response) {
                // Any earlier cache is overwritten, so the latest completed prefetch wins even if
                // it is for another liveId; empty bodies are stored too, but loadFirstPage skips
                // them.
                cachedResponse = response;
                LiveGuessLikeDataLoader.cachedLiveId = prefetchLiveId;
            }

            // A failed prefetch leaves the cache as it was, so loadFirstPage goes to the network
            // unless an earlier response is still cached.
            @Override
            public void onFailure(HttpError error) {
            }
        };
        // A prefetch always asks for the first page (offset 0) with the same page size of 40 that
        // the loaders use, so its body can stand in for a first-page response.
        LiveGuessLikeNetUtils.requestList(liveId, String.valueOf(0), String.valueOf(40), listener);
    }

    @Override
    public void loadNextPage(final RecyclerListViewWrapper.RefreshCallback<List<LiveFeed>, List<LiveFeed>> callback) {
        HttpListener<String> l = new HttpListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response) && callback != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        LiveGuessLikeBean data = LiveGuessLikeBean.fromJSON(json);
                        // more is true only when the server says so and at least one feed came
                        // back; for example more=true with an empty feeds array gives false, which
                        // stops further paging.
                        final boolean more = Boolean.TRUE.equals(data.more) && (data.feeds != null && data.feeds.size() != 0);
                        // loadNextPage requests from this offset, so the next call continues
                        // where the server says this page ended.
                        LiveGuessLikeDataLoader.this.offset = data.offset;
                        // success is true even when the page holds no feeds.
                        callback.onFooterRefresh(data.feeds, true, more);
                    } catch (JSONException e) {
                        LivingLog.c(TAG, e.getLocalizedMessage());
                        callback.onFooterRefresh(null, false, false);
                    }
                } else {
                    callback.onFooterRefresh(null, false, false);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // The toast appears only when the device reports no connection; the callback gets
                // the failure either way.
                boolean connected = HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext());
                if (!connected) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "网络出现异常，请检查网络情况");
                }
                if (callback != null) {
                    callback.onFooterRefresh(null, false, false);
                }
            }
        };

        // Uses the offset stored by the last successful response, so calling this before any first
        // page starts from 0.
        LiveGuessLikeNetUtils.requestList(liveId, String.valueOf(offset), String.valueOf(40), l);
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    @Override
    public void loadFirstPage(final RecyclerListViewWrapper.RefreshCallback<List<LiveFeed>, List<LiveFeed>> callback, boolean loadNet) {
        // loadFirstPage always restarts from offset 0 and replaces whatever offset an earlier call
        // left.
        this.offset = 0;
        HttpListener<String> l = new HttpListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response) && callback != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        LiveGuessLikeBean data = LiveGuessLikeBean.fromJSON(json);
                        final boolean more = Boolean.TRUE.equals(data.more) && (data.feeds != null && data.feeds.size() != 0);
                        // Only loadFirstPage forwards the title, and only when it is non-empty.
                        if (titleCallback != null && data != null && !TextUtils.isEmpty(data.title)) {
                            titleCallback.onTitle(data.title);
                        }
                        LiveGuessLikeDataLoader.this.offset = data.offset;
                        callback.onHeadRefresh(data.feeds, true, more);
                    } catch (Exception e) {
                        LivingLog.c(TAG, e.getLocalizedMessage());
                        callback.onHeadRefresh(null, false, false);
                    }
                } else if (callback != null) {
                    callback.onHeadRefresh(null, false, false);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                boolean connected = HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext());
                if (!connected) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "网络出现异常，请检查网络情况");
                }
                if (callback != null) {
                    callback.onHeadRefresh(null, false, false);
                }
            }
        };

        // The prefetched body is used only for the same liveId and is handled synchronously on the
        // calling thread. Clearing both fields makes it single-use, so later loadFirstPage calls go
        // to the network.
        if (!TextUtils.isEmpty(cachedResponse) && liveId != null && liveId.equals(cachedLiveId)) {
            // Runs the listener directly, so callback.onHeadRefresh has already run when
            // loadFirstPage returns.
            l.onResponse(cachedResponse);
            cachedResponse = null;
            cachedLiveId = null;
            return;
        }

        // offset is 0 here, having been reset at the start of the method.
        LiveGuessLikeNetUtils.requestList(liveId, String.valueOf(offset), String.valueOf(40), l);
    }

    /**
     * Receives a non-empty title from a first page, before the feeds are passed on.
     */
    public interface TitleDataCallback {
        void onTitle(String title);
    }
}
