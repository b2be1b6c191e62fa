package com.bralefen.manager;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Picture addresses at the size a view needs: the server scales a picture by its "size" level
 * (1 small ... 3 large) and crops it square with "crop".
 */
public class ImageUrlManager {
    public static String getSizedUrl(String url, int size, boolean crop) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("size", String.valueOf(size));
        if (crop) {
            builder.appendQueryParameter("crop", "1");
        }
        return builder.build().toString();
    }
}
