package com.bralefen.live.view;

import android.view.ScaleGestureDetector;
import android.view.MotionEvent;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The live's layout; pinch zooms the camera.
 */
public class LiveContainerLayout extends RelativeLayout {
    public interface ZoomListener {
        void onZoom(double rate);
    }
    public LiveContainerLayout(Context context) { super(context); }
    public LiveContainerLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    private ZoomListener zoomListener;
    private final ScaleGestureDetector scaleDetector;
    private boolean landscape;
    private int mode;
    private boolean screenCleared;

    {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomListener != null) {
                    zoomListener.onZoom(detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /** A pinch zooms the camera; other touches go on to the children. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        return ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return event.getPointerCount() > 1 || super.onTouchEvent(event);
    }

    /** The room's views start this far below the top (under the status bar and title). */
    public void setTopOffset(int offset) {
        setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** 0: the anchor's own live; other modes lay out linked pictures. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void updateLayout() {
        requestLayout();
    }

    public void refresh() {
        updateLayout();
        invalidate();
    }

    /** The screen is cleared; the live page hides its controls itself and keeps its restore button. */
    public void clearScreen() {
        screenCleared = true;
    }

    public void restoreScreen() {
        screenCleared = false;
    }

    public boolean isScreenCleared() {
        return screenCleared;
    }

    public void clear() {
        restoreScreen();
        mode = 0;
    }
}
