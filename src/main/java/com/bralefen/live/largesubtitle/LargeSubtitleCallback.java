/*
 * Hooks that the large subtitle manager calls to have its host show or hide the subtitle.
 */
package com.bralefen.live.largesubtitle;

public interface LargeSubtitleCallback {
    void onShowSubtitle();

    void onHideSubtitle();
}
