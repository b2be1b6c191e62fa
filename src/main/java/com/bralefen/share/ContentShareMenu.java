/*
 * Wraps one share popup per feed in a list. setData remembers the feed and copies its fields into
 * the popup. show opens the popup directly, except for a video feed with a download listener set,
 * which first gets a two-item dialog to choose between sharing and downloading. Calling setData
 * before show keeps the popup and the video check on the same feed.
 */
package com.bralefen.share;

import android.content.Context;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.user.UserUtilsLite;

/**
 * The share menu of a feed of a list: the share popup with the feed's link; a short video's
 * menu also offers to download it.
 */
public class ContentShareMenu {
    /** The download item of a video's menu was chosen. */
    public interface DownloadVideoListener {
        void onDownload();
    }

    public final Context context;
    public BaseFocusFeed currentFeed;
    private final String from;
    private final SharePopupMenu menu;
    private DownloadVideoListener downloadListener;

    public ContentShareMenu(Context context, String from) {
        this.context = context;
        this.from = from;
        this.menu = new SharePopupMenu(context);
    }

    public void setData(int type, BaseFocusFeed feed, String uid, String name, AuchorBean author, boolean multiImage) {
        currentFeed = feed;
        // The publish time is passed as text, ownership is checked against the signed-in user's
        // uid, and only type 2 sets the popup's final flag.
        menu.setReplayShare(uid, feed.relateid, String.valueOf(feed.publishtime), feed.title, feed.image,
                feed.isHis(UserUtilsLite.getUid()), name, feed.title, author, type == 2);
        menu.setAuthorInfo(uid, from, String.valueOf(type));
    }

    public void setShareData(int type, BaseFocusFeed feed, String uid, String name, AuchorBean author, boolean multiImage) {
        setData(type, feed, uid, name, author, multiImage);
    }

    public BaseFocusFeed getFeed() {
        return currentFeed;
    }

    public void setDownloadListener(DownloadVideoListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setDownloadVideoListener(DownloadVideoListener downloadListener) {
        setDownloadListener(downloadListener);
    }

    public void show() {
        // Both conditions must hold; any other feed, or a video with no listener, goes straight to
        // the share popup.
        if (currentFeed instanceof VideoFeed && downloadListener != null) {
            new android.app.AlertDialog.Builder(context).setItems(new String[]{"分享", "下载"}, (dialog, which) -> {
                // Item 0 is share and item 1 is download, so the tapped index picks the branch.
                if (which == 0) {
                    menu.show();
                } else {
                    downloadListener.onDownload();
                }
            }).show();
        } else {
            menu.show();
        }
    }
}
