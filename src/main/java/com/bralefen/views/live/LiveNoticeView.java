package com.bralefen.views.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The room's notice bar: a notice (its title and text) scrolls by for SHOW_TIME, then the bar
 * hides; a newer notice takes its place.
 */
public class LiveNoticeView extends TextView {
    /** Milliseconds a notice shows. */
    static final long SHOW_TIME = 8000L;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public LiveNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
        setVisibility(GONE);
    }

    private boolean hostMode;
    private boolean noticeEnabled = true;

    public void showNotice(String title, String content) {
        if (TextUtils.isEmpty(content) || !noticeEnabled) {
            return;
        }
        setText(TextUtils.isEmpty(title) ? content : title + ": " + content);
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        if (!hostMode) {
            postDelayed(hide, SHOW_TIME);
        }
    }

    /** The anchor's own room: the notice stays up instead of leaving after a while. */
    public void setHostMode(boolean hostMode) {
        this.hostMode = hostMode;
    }

    /** In landscape the notice takes at most half the screen's width. */
    public void setLandscape(boolean landscape) {
        setMaxWidth(landscape ? getResources().getDisplayMetrics().widthPixels / 2 : Integer.MAX_VALUE);
    }

    public void setLand(boolean landscape) {
        setLandscape(landscape);
    }

    /** A room without notices shows none. */
    public void setNoticeEnabled(boolean enabled) {
        noticeEnabled = enabled;
        if (!enabled) {
            setVisibility(GONE);
        }
    }
}
