package com.bralefen.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One page of the watch list before its stream shows: the room's cover, a loading indicator and a
 * tip line. Hiding it uncovers the stream and tells the hide listener.
 */
public class LiveLoadingView extends FrameLayout {

    public interface OnHideListener {
        void onHide();
    }

    /** The feed index of the page: -1 and the feed count stand for the wrap-around copies. */
    public int position;
    /** The pause tip shows over the stream. */
    public boolean isPauseShowing;
    private final SimpleDraweeView coverView;
    private final ProgressBar progressBar;
    private final TextView tipView;
    private OnHideListener onHideListener;

    public LiveLoadingView(Context context) {
        this(context, null);
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new SimpleDraweeView(context);
        coverView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tipParams.topMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(tipView, tipParams);
        tipView.setVisibility(GONE);
    }

    public void setCoverImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            FrescoImageLoader.getInstance().loadImage(coverView, url, "live");
        }
    }

    public void setOnHideListener(OnHideListener listener) {
        onHideListener = listener;
    }

    /**
     * The page covers the stream again, loading.
     */
    public void show() {
        setVisibility(VISIBLE);
        coverView.setVisibility(VISIBLE);
        showLoading();
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showShortLoading(String text) {
        showLoading();
        showTip(text);
    }

    public void setLoadingVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The indicator and tip go; the cover stays until the stream shows.
     */
    public void hideLoading() {
        progressBar.setVisibility(GONE);
        tipView.setVisibility(GONE);
    }

    /**
     * The stream shows: the page uncovers it.
     */
    public void hide() {
        hideLoading();
        coverView.setVisibility(GONE);
        if (onHideListener != null) {
            onHideListener.onHide();
        }
    }

    public void showTip(String text) {
        setVisibility(VISIBLE);
        setLoadingText(text);
        tipView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * The tip's text, shown when the tip is.
     */
    public void setLoadingText(String text) {
        tipView.setText(text);
    }

    /**
     * The anchor paused the live: the cover shows with the pause tip instead of the indicator.
     */
    public void showPaused() {
        setVisibility(VISIBLE);
        coverView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        showTip(getContext().getString(R.string.live_paused_tip));
    }

    /**
     * Back from landscape, the page fills the portrait screen again.
     */
    public void restorePortrait() {
        setRotation(0);
        setTranslationX(0);
        setTranslationY(0);
        requestLayout();
    }

    /** Turning to landscape relayouts the page; back in portrait it fills the screen again. */
    public void setPortraitLayout(boolean portrait) {
        if (portrait) {
            restorePortrait();
        } else {
            requestLayout();
        }
    }

    public boolean isShowing() {
        return isCovered();
    }

    public boolean isLoading() {
        return progressBar.getVisibility() == VISIBLE;
    }

    public String getTipText() {
        return tipView.getVisibility() == VISIBLE ? tipView.getText().toString() : "";
    }

    public boolean isCovered() {
        return getVisibility() == VISIBLE && coverView.getVisibility() == View.VISIBLE;
    }
}
