package com.bralefen.share;

import android.net.Uri;

import com.bralefen.lite.R;
import com.bralefen.utils.StringUtils;

/**
 * Builds share urls and texts.
 */
public class ShareContentBuilder {
    /** The share url with who shared it (from), whose content it is (author) and where it went. */
    public static String a(String url, String from, String author, String towhere) {
        return Uri.parse(url).buildUpon().appendQueryParameter("from", from).appendQueryParameter("author", author)
                .appendQueryParameter("towhere", towhere).build().toString();
    }

    /** The text of a live share: weibo's names the app's account, the others only the title. */
    public static String b(boolean isWeibo, String title) {
        String text = title == null || title.isEmpty() ? StringUtils.getString(R.string.share_live_default) : title;
        return isWeibo ? StringUtils.getString(R.string.share_live_weibo, text) : text;
    }
}
