package com.bralefen.share;

import android.text.TextUtils;
import com.bralefen.network.HttpConstant;

import android.net.Uri;

import com.bralefen.lite.R;
import com.bralefen.utils.StringUtils;

/**
 * Builds share urls and texts.
 */
public class ShareContentBuilder {
    /** The share url with who shared it (from), whose content it is (author) and where it went. */
    public static String appendShareParams(String url, String from, String author, String towhere) {
        return Uri.parse(url).buildUpon().appendQueryParameter("from", from).appendQueryParameter("author", author)
                .appendQueryParameter("towhere", towhere).build().toString();
    }

    /** The text of a live share: weibo's names the app's account, the others only the title. */
    public static String buildLiveShareContent(boolean isWeibo, String title) {
        String text = title == null || title.isEmpty() ? StringUtils.getString(R.string.share_live_default) : title;
        return isWeibo ? StringUtils.getString(R.string.share_live_weibo, text) : text;
    }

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
