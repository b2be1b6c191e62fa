/*
 * Relays the share menu's download action. It logs a share-button click tagged "video_download"
 * for the app channel, then calls the owner's downloadVideo.
 */
package com.bralefen.main.focus;

import com.bralefen.env.AppEnvLite;
import com.bralefen.share.ContentShareMenu;
import com.bralefen.statistics.EventAgentWrapper;

class FocusDownloadListener implements ContentShareMenu.DownloadVideoListener {
    final FocusListenerImpl owner;

    FocusDownloadListener(FocusListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onDownload() {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getChannel(), "video_download");
        owner.downloadVideo();
    }
}
