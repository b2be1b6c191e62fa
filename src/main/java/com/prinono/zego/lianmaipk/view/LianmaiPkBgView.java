package com.prinono.zego.lianmaipk.view;

import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import android.view.View;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The background behind a PK.
 */
public class LianmaiPkBgView extends RelativeLayout {
    public LianmaiPkBgView(Context context) { super(context); }
    public LianmaiPkBgView(Context context, AttributeSet attrs) { super(context, attrs); }

    private OnPkBgListener listener;
    private LinkPkGetPkInfoBean pkInfo;
    private boolean audienceMode;
    private boolean bgEnabled = true;
    private boolean running;
    private long pkTime;
    private long popularity;
    private String tip;

    public void setOnPkBgListener(OnPkBgListener listener) {
        this.listener = listener;
        setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onBackgroundClick();
            }
        });
    }

    public void setAudienceMode(boolean audienceMode) {
        this.audienceMode = audienceMode;
    }

    /** The view at the end of the PK bar; null until the bar has two sides. */
    public View getRightView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    public void setPkInfo(LinkPkGetPkInfoBean pkInfo) {
        this.pkInfo = pkInfo;
        running = pkInfo != null;
        refresh();
    }

    /** Seconds left of the PK. */
    public void setPkTime(long pkTime) {
        this.pkTime = pkTime;
    }

    public long getPkTime() {
        return pkTime;
    }

    public void setPopularity(long popularity) {
        this.popularity = popularity;
    }

    public void setBgEnabled(boolean enabled) {
        this.bgEnabled = enabled;
        refresh();
    }

    public void showTip(String tip) {
        this.tip = tip;
    }

    public void refresh() {
        setVisibility(running && bgEnabled ? VISIBLE : GONE);
    }

    public void resume() {
        running = pkInfo != null;
        refresh();
    }

    public void stop() {
        running = false;
        pkTime = 0;
        refresh();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void resetBackground() {
        pkInfo = null;
        tip = null;
        popularity = 0;
        stop();
    }
}
