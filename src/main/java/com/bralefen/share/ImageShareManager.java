package com.bralefen.share;

import android.app.Activity;

/**
 * Shares a picture (a poster by its URL) through the share menu, with the page and resource type
 * the share is counted under.
 */
public class ImageShareManager {
    private final SharePopupMenu menu;

    public ImageShareManager(Activity activity) {
        menu = new SharePopupMenu(activity);
    }

    /** from is the share source the menu counts the picture under (4: a picture). */
    public void setImage(String imageUrl, String localPath, int from) {
        menu.setImageShare(imageUrl);
        menu.setFrom(false, from);
    }

    public void setShareInfo(String author, String page, String resourceType) {
        menu.setAuthorInfo(author, page, resourceType);
    }

    public void share() {
        menu.show();
    }
}
