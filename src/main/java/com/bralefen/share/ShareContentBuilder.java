package com.bralefen.share;

import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.network.HttpConstant;

/**
 * The links and texts of shares.
 */
public class ShareContentBuilder {

    /** The page of a live or replay, marked with who shared it. */
    public static String buildShareUrl(String releateId, String author, String uid) {
        return Uri.parse("https://" + HttpConstant.activityHost + "/share/live").buildUpon()
                .appendQueryParameter("relateid", releateId)
                .appendQueryParameter("author", author)
                .appendQueryParameter("userid", uid)
                .build().toString();
    }

    /** The link with the channel it is shared to. */
    public static String appendToWhere(String url, String towhere) {
        return TextUtils.isEmpty(towhere) ? url : Uri.parse(url).buildUpon().appendQueryParameter("towhere", towhere).build().toString();
    }

    /** A share command as text: the server's command and the share's title. */
    public static String buildCommandContent(String command, ShareInfo shareInfo) {
        String title = shareInfo == null || TextUtils.isEmpty(shareInfo.title) ? "" : shareInfo.title;
        return TextUtils.isEmpty(title) ? command : title + " " + command;
    }
}
