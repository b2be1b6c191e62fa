/*
 * Shows one screenshot at a time as a small preview over a view group of the live page. show
 * replaces any preview already there, and dismiss, also run by tapping the preview, takes it off
 * again. The preview is a third of the given screen width, and its height keeps the picture's
 * proportions.
 */
package com.bralefen.screenrecorder;

import android.widget.ImageView;
import android.net.Uri;
import android.graphics.Bitmap;
import android.app.Activity;
import android.view.ViewGroup;

/**
 * Shows a screenshot of the live to share.
 */
public class PopupImageCapture {
    /** A screenshot: where it was saved, its picture, and whether the live is secret. */
    public static class CaptureEntry {
        public final Uri uri;
        public final Bitmap bitmap;
        public final boolean secret;

        public CaptureEntry(Uri uri, Bitmap bitmap, boolean secret) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.secret = secret;
        }
    }
    /**
     * Context for the preview ImageView.
     */
    private final Activity activity
    ;private final ViewGroup container;
    private final boolean live;
    private String liveId;
    private String userId;
    private ImageView preview;

    public PopupImageCapture(Activity activity, boolean live, ViewGroup container) {
        this.activity = activity;
        this.live = live;
        this.container = container;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Shows the screenshot small over the live; a tap closes it. */
    public void show(CaptureEntry entry, int screenWidth) {
        // Any preview already shown is removed first, so only one is in the container at a time.
        dismiss();
        if (container == null || entry.bitmap == null) {
            return;
        }
        preview = new ImageView(activity);
        preview.setImageBitmap(entry.bitmap);
        preview.setOnClickListener(v -> dismiss());
        int width = screenWidth / 3;
        // Height keeps the bitmap's aspect ratio: a 1080-wide screen and a 1080×1920 bitmap give
        // width 360 and height 360 × 1920 / 1080 = 640. Math.max keeps a zero-width bitmap from
        // dividing by zero.
        int height = width * entry.bitmap.getHeight() / Math.max(1, entry.bitmap.getWidth());
        container.addView(preview, new ViewGroup.LayoutParams(width, height));
    }

    public void dismiss() {
        // The preview is removed only while it is still attached to this container, but the
        // reference is dropped either way.
        if (preview != null && preview.getParent() == container) {
            container.removeView(preview);
        }
        preview = null;
    }
}
