/*
 * On every global layout of the activity's decor view, the keyboard height is taken as the part of
 * the window below the visible frame. The observer gets that height together with the largest one
 * seen so far. start and close can each be called repeatedly, since root tracks whether the
 * listener is attached.
 */
package com.bralefen.detail.gift;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Measures the soft keyboard of an activity: the part of the window its visible frame no longer covers.
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private KeyboardHeightObserver observer;
    private View root;
    private int maxHeight;

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // Before the activity has a window, start does nothing and must be called again later.
        if (root == null && activity.getWindow() != null) {
            root = activity.getWindow().getDecorView();
            root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void close() {
        if (root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            root = null;
        }
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        // Layouts that happen before an observer is set are ignored and do not raise maxHeight.
        if (root == null || observer == null) {
            return;
        }
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        // For example, a decor height of 2400 with a frame bottom of 1500 gives 900; with the
        // keyboard closed, the bottom is 2400 and the result is 0. A frame reaching past the view
        // is clamped to 0.
        int height = Math.max(0, root.getHeight() - frame.bottom);
        // maxHeight only grows; it is never reset, not even by close.
        maxHeight = Math.max(maxHeight, height);
        observer.onKeyboardHeightChanged(maxHeight, height);
    }
}
