package com.bralefen.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Inflates a layout after the current main-thread work, then hands the view to the listener on
 * the main thread; the view is not attached to the parent.
 */
public class AsyncLayoutInflater {

    public interface OnInflateFinishedListener {
        void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent);
    }

    private final LayoutInflater inflater;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncLayoutInflater(@NonNull Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void inflate(final int resid, @Nullable final ViewGroup parent, @NonNull final OnInflateFinishedListener callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                View view = inflater.inflate(resid, parent, false);
                callback.onInflateFinished(view, resid, parent);
            }
        });
    }
}
