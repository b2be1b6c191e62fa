/*
 * Builds and sends the recommended-lives request and can parse its response for callers that want
 * plain results. requestList is the single place that forms the request and is also what the data
 * loader and its prefetch call. loadData wraps it with a listener that parses the body through
 * LiveGuessLikeBean.fromJSON and reports feeds, success, more and the server offset to a
 * LoadDataListener.
 */
package com.bralefen.live.guesslike;

import android.text.TextUtils;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveGuessLikeNetUtils {
    public interface LoadDataListener {
        /**
         * After any failure (empty body, bad JSON or HTTP error) feeds is a new empty list rather
         * than null, success and more are false and offset is 0.
         */
        void onDataLoaded(List<LiveFeed> feeds, boolean success, boolean more, int offset);
    }

    public static void loadData(String liveId, String offset, int num, final LoadDataListener listener) {
        HttpListener<String> l = new HttpListener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response) && listener != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        LiveGuessLikeBean data = LiveGuessLikeBean.fromJSON(json);
                        // more is true only when the server says so and the page holds feeds;
                        // more=true with zero feeds gives false.
                        final boolean more = Boolean.TRUE.equals(data.more) && (data.feeds != null && data.feeds.size() != 0);
                        listener.onDataLoaded(data.feeds, true, more, data.offset);
                    } catch (JSONException e) {
                        LivingLog.c("LiveGuessLikeNetUtils", e.getLocalizedMessage());
                        listener.onDataLoaded(new ArrayList<LiveFeed>(), false, false, 0);
                    }
                } else if (listener != null) {
                    listener.onDataLoaded(new ArrayList<LiveFeed>(), false, false, 0);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (listener != null) {
                    listener.onDataLoaded(new ArrayList<LiveFeed>(), false, false, 0);
                }
            }
        };

        // num is converted to text because requestList takes all parameters as strings.
        requestList(liveId, String.valueOf(offset), String.valueOf(num), l);
    }

    public static <T extends LiveGuessLikeBean> void requestList(String liveId, String offset, String num,
                                                                 HttpListener<String> l) {
        // Each call creates a new request to the recommended-lives URL with offset, num and liveId
        // as query parameters; the result is delivered only to l.
        HttpRequest<String> request = new StringRequest(0, HttpConstant.FEED.recLivesUrl, l);
        request.addGetParameter("offset", offset);
        request.addGetParameter("num", num);
        request.addGetParameter("liveId", liveId);
        HttpClient.send(request);
    }
}
