/*
 * Shows a bar inside a given parent view and removes it after a set time or on request. make
 * inflates the layout and puts the text in the subtitle. show attaches the bar and starts its
 * timer on a main-looper Handler that all bars share. dismiss cancels the timer and detaches the
 * bar. Each bar has its own hide runnable, so cancelling one bar's timer leaves the others
 * running, and a Callback hears of each show and each real removal.
 */
package com.bralefen.snackbar.bar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.lite.R;

/**
 * A bar shown at the top of a page's notification layer for a while, then removed.
 */
public class TSnackbar {

    public static class Callback {
        public void onShown(TSnackbar snackbar) {
        }

        public void onDismissed(TSnackbar snackbar, int event) {
        }
    }

    public static class SnackbarLayout extends LinearLayout {

        public SnackbarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public View getBackgroundView() {
            return findViewById(R.id.snackbar_background);
        }

        public View getContentLayout() {
            return findViewById(R.id.snackbar_content_layout);
        }

        public SimpleDraweeView getImageView() {
            return findViewById(R.id.snackbar_image);
        }

        public TextView getTitleView() {
            return findViewById(R.id.snackbar_title);
        }

        public TextView getSubTitleView() {
            return findViewById(R.id.snackbar_subtitle);
        }

        /**
         * Returns the subtitle view itself, so text set here and text set through setSubTitle
         * overwrite each other.
         */
        public TextView getContentView() {
            return getSubTitleView();
        }

        public TextView getActionView() {
            return findViewById(R.id.snackbar_action);
        }
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final ViewGroup parent;
    private final SnackbarLayout view;
    private final int duration;
    private Callback callback;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TSnackbar(ViewGroup parent, SnackbarLayout view, int duration) {
        this.parent = parent;
        this.view = view;
        this.duration = duration;
    }

    public static TSnackbar make(Context context, ViewGroup parent, CharSequence text, int durationMs) {
        // attachToRoot is false, so the view gets the parent's layout params but joins the parent
        // only in show.
        SnackbarLayout view = (SnackbarLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.tsnackbar_layout, parent, false);
        view.getSubTitleView().setText(text);
        return new TSnackbar(parent, view, durationMs);
    }

    public View getView() {
        return view;
    }

    public void setTitle(CharSequence title) {
        view.getTitleView().setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        view.getSubTitleView().setText(subTitle);
    }

    public void setImageUrl(String url) {
        view.getImageView().setImageURI(url);
    }

    public void setImageRes(int resId) {
        // A resource id of 0 leaves the current image in place.
        if (resId != 0) {
            view.getImageView().setActualImageResource(resId);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        // Adds the view once only; calling show again while attached just restarts the timer.
        if (view.getParent() == null) {
            parent.addView(view);
        }
        // Cancels any pending hide first, so each call restarts the countdown: with duration 3000,
        // a second show at 2000 ms moves the hide to 5000 ms. A duration of 0 or less keeps the
        // bar up until dismiss.
        HANDLER.removeCallbacks(hide);
        if (duration > 0) {
            HANDLER.postDelayed(hide, duration);
        }
        // onShown fires on every call, even when the bar was already attached.
        if (callback != null) {
            callback.onShown(this);
        }
    }

    public boolean isShown() {
        return view.getParent() != null;
    }

    public void dismiss() {
        HANDLER.removeCallbacks(hide);
        // onDismissed fires, with event 0, only when the view was attached, so a second dismiss
        // reports nothing.
        if (view.getParent() != null) {
            parent.removeView(view);
            if (callback != null) {
                callback.onDismissed(this, 0);
            }
        }
    }
}
