package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.schedule.AnimatorConsumer;

/**
 * A banner over the live that shows one notice at a time for SHOW_MILLIS; the notice banners of
 * the room differ in the notices they take.
 */
public class NoticeBannerView extends FrameLayout implements AnimatorConsumer.Target<Notice> {
    static final long SHOW_MILLIS = 5000L;
    private final TextView textView;
    private boolean landscape;
    private Notice current;

    public NoticeBannerView(Context context) {
        this(context, null);
    }

    public NoticeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0xB3FF6A00);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setVisibility(GONE);
    }

    /** Banners sit lower and narrower in landscape. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }

    /** The notice shown now, or null. */
    public Notice getCurrentNotice() {
        return current;
    }

    @Override
    public boolean isBusy() {
        return current != null;
    }

    /** The general banners take what the red packet and announcement banners don't. */
    @Override
    public boolean accepts(Notice notice) {
        return notice.type != NoticeProvider.TYPE_WORLD_RED_PACKET && notice.type != LiveAnnouncementManager.NOTICE_TYPE;
    }

    @Override
    public void show(Notice notice, final Runnable onDone) {
        current = notice;
        textView.setText(notice.text);
        setVisibility(VISIBLE);
        postDelayed(() -> {
            current = null;
            setVisibility(GONE);
            onDone.run();
        }, SHOW_MILLIS);
    }
}
