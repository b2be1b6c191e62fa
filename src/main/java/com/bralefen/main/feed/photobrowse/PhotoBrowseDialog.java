/*
 * Shows a feed's picture URLs one at a time in a full-screen dialog, starting at info.position.
 * show builds and shows the dialog. The constructor puts a bitmap from the callback in place while
 * the URL loads. Each tap moves the position on, and the dialog closes once it runs past the list.
 */
package com.bralefen.main.feed.photobrowse;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.main.feed.photobrowse.model.PhotoBrowseInfo;
import com.bralefen.main.feed.photobrowse.view.PhotoBrowseView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A feed's pictures full screen, opened on the one tapped; a tap shows the next, past the last it
 * closes.
 */
public class PhotoBrowseDialog extends Dialog {
    private final PhotoBrowseInfo info;
    private final SimpleDraweeView image;
    private int position;

    private PhotoBrowseDialog(Activity activity, PhotoBrowseInfo info, PhotoBrowseView.LoadingBitmapCallback callback) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.info = info;
        image = new SimpleDraweeView(activity);
        image.setBackgroundColor(Color.BLACK);
        setContentView(image);
        position = info.position;
        // The callback's bitmap for the starting picture fills the view while its URL loads; with
        // no callback or a null bitmap, the black background shows.
        Bitmap loading = callback == null ? null : callback.loadBitmap(position);
        if (loading != null) {
            image.setImageBitmap(loading);
        }
        showPicture();
        image.setOnClickListener(v -> {
            // Example with 3 urls opened at 1: the first tap shows picture 2, and the second makes
            // position 3 and dismisses, so getPosition can end equal to the list size.
            if (++position < info.urls.size()) {
                showPicture();
            } else {
                dismiss();
            }
        });
    }

    private void showPicture() {
        image.setImageURI(Uri.parse(info.urls.get(position)));
    }

    public int getPosition() {
        return position;
    }

    public static PhotoBrowseDialog show(Activity activity, BaseFocusFeed feed, PhotoBrowseInfo info, PhotoBrowseView.LoadingBitmapCallback callback) {
        // Returns null instead of a dialog when there is no activity or no picture, so showPicture
        // never reads an empty list.
        if (activity == null || info.urls.isEmpty()) {
            return null;
        }
        PhotoBrowseDialog dialog = new PhotoBrowseDialog(activity, info, callback);
        dialog.show();
        return dialog;
    }
}
