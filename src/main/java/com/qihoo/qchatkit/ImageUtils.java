package com.qihoo.qchatkit;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

/** Avatars of the chat. */
public class ImageUtils {

    /** The avatar at url, or the default head. */
    public static void showAvator(String url, ImageView view) {
        if (view == null) {
            return;
        }
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
        } else {
            view.setImageResource(R.drawable.qchat_default_head);
        }
    }
}
