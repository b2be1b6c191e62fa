package com.bralefen.main.feed.photobrowse.view;

import android.graphics.Bitmap;

/**
 * The browser's picture view.
 */
public class PhotoBrowseView {
    /** Gives the picture already loaded at a position, shown while the full one loads (null: none). */
    public interface LoadingBitmapCallback {
        Bitmap loadBitmap(int position);
    }
}
