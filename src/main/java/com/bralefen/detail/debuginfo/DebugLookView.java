/*
 * Shows debug figures as white text on a half-transparent black box. Each setter stores its values
 * and calls refresh. refresh rebuilds the whole text from every stored field, so the newest values
 * all appear together. The callback's text is fetched anew on each refresh and added last.
 */
package com.bralefen.detail.debuginfo;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.LiveFeed;

/**
 * The room's debug overlay: the live, the video size, the gift and retry counts, the network's round trip and
 * traffic, and what the callback adds.
 */
public class DebugLookView extends FrameLayout {

    public interface OnInfoCallBack {
        String getDebugInfo();
    }

    private final TextView text;
    private OnInfoCallBack callBack;
    private LiveFeed liveFeed;
    private int videoWidth;
    private int videoHeight;
    private int giftCount;
    private int retryCount;
    private long rtt;
    private long trafficKb;

    public DebugLookView(Context context) {
        super(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        // 0x80000000 is black with alpha 0x80, about half transparent.
        text.setBackgroundColor(0x80000000);
        addView(text);
    }

    public void setOnInfoCallBack(OnInfoCallBack callBack) {
        this.callBack = callBack;
        // Refreshes at once, so the callback's text shows without waiting for another setter.
        refresh();
    }

    public void setLiveFeed(LiveFeed liveFeed) {
        this.liveFeed = liveFeed;
        refresh();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        refresh();
    }

    public void updateCounts(int giftCount, int retryCount) {
        this.giftCount = giftCount;
        this.retryCount = retryCount;
        refresh();
    }

    public void updateNetStats(long rtt, long trafficKb) {
        this.rtt = rtt;
        this.trafficKb = trafficKb;
        refresh();
    }

    private void refresh() {
        StringBuilder sb = new StringBuilder();
        // The live line appears only once a feed is set; the other three lines always show,
        // reading zero until set.
        if (liveFeed != null) {
            sb.append("live: ").append(liveFeed.relateid).append('\n');
        }
        sb.append("video: ").append(videoWidth).append('x').append(videoHeight).append('\n');
        sb.append("gifts: ").append(giftCount).append(", retries: ").append(retryCount).append('\n');
        sb.append("rtt: ").append(rtt).append(" ms, traffic: ").append(trafficKb).append(" KB");
        if (callBack != null) {
            String info = callBack.getDebugInfo();
            // A null from the callback adds nothing, not even the line break.
            if (info != null) {
                sb.append('\n').append(info);
            }
        }
        text.setText(sb);
    }
}
