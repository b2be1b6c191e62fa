package com.bralefen.detail.refactor;

import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Loads what the watch screen needs of the room on screen: its feed with the anchor and stream.
 * Only the answer for the room last asked about is handed on; clear() drops those still coming.
 */
public class DataSupport {

    public interface OnGetFeedInfoListener {
        void start();

        void onGetFeedInfoSuccess(BaseFocusFeed feed, String requestRelateId, boolean isUpDown);

        /**
         * retCode is the server's errno: 1506 for a live that has ended, 1802 for a room that
         * does not exist.
         */
        void onGetFeedInfoFailed(int retCode, String relateId, boolean isUpDown);
    }

    private OnGetFeedInfoListener onGetFeedInfoListener;
    private String pendingRelateId;

    public void setOnGetFeedInfoListener(OnGetFeedInfoListener listener) {
        onGetFeedInfoListener = listener;
    }

    /**
     * isUpDown tells that the room was reached by swiping, which the listener passes on.
     */
    public void loadFeed(final String relateId, final boolean isUpDown) {
        if (TextUtils.isEmpty(relateId)) {
            return;
        }
        pendingRelateId = relateId;
        if (onGetFeedInfoListener != null) {
            onGetFeedInfoListener.start();
        }
        JsonRequest request = new JsonRequest(HttpConstant.FEED.feedInfoUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                if (!relateId.equals(pendingRelateId) || onGetFeedInfoListener == null) {
                    return;
                }
                JSONObject data = json == null ? null : json.optJSONObject("data");
                LiveFeed feed = data == null ? null : JSONUtils.fromJson(data.toString(), LiveFeed.class);
                if (feed == null) {
                    onGetFeedInfoListener.onGetFeedInfoFailed(-1, relateId, isUpDown);
                } else {
                    onGetFeedInfoListener.onGetFeedInfoSuccess(feed, relateId, isUpDown);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (relateId.equals(pendingRelateId) && onGetFeedInfoListener != null) {
                    onGetFeedInfoListener.onGetFeedInfoFailed(errno, relateId, isUpDown);
                }
            }
        });
        request.addGetParameter("relateid", relateId);
        HttpClient.addRequest(request);
    }

    /**
     * Answers still coming for the room left are dropped.
     */
    public void clear() {
        pendingRelateId = null;
    }

    public void release() {
        clear();
        onGetFeedInfoListener = null;
    }
}
