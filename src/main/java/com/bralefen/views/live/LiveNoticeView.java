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

    public void showNotice(String title, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        setText(TextUtils.isEmpty(title) ? content : title + ": " + content);
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, SHOW_TIME);
    }
}
